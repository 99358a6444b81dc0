/*
 * Maps GroupMember objects to rows of the member table for greenDAO. bindValues writes slots 1 to
 * 6 from the entity and readEntity reads cursor offsets 0 to 5 back, both in table column order,
 * while the base AbstractDao uses the row id helpers to choose between insert and update. The
 * table also carries a unique index over site row id, group id and user id, so SQLite rejects a
 * second row for the same member of the same group on the same site.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.GroupMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between GroupMember and the SITE_GROUP_MEMBER table. A member of a group; ROLE holds the member type.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SiteGroupMemberDao extends AbstractDao<GroupMember, Long> {

    public static final String TABLENAME = "SITE_GROUP_MEMBER";

    /**
     * Built by DaoSession with a cloned config whose identity scope has already been set.
     */
    public SiteGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to both the table and the index, so with ifNotExists both statements are skipped
        // when their target exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Runs two statements in order, the table first, because the index needs the table to
        // exist.
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_GROUP_MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SITE_ROW_ID\" INTEGER," +
                "\"GROUP_ID\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"ROLE\" INTEGER NOT NULL ," +
                "\"UPDATE_TIME\" INTEGER NOT NULL );");
        // One row per member of a group on a site, as findMember expects.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SITE_GROUP_MEMBER_SITE_ROW_ID_GROUP_ID_USER_ID ON \"SITE_GROUP_MEMBER\" (\"SITE_ROW_ID\" ASC,\"GROUP_ID\" ASC,\"USER_ID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with it, so the unique index needs no separate
        // DROP.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMember entity) {
        // Clearing first makes a null string skipped below end up as NULL, rather than a value
        // left over from an earlier bind on a reused statement.
        stmt.clearBindings();

        Long id = entity.getRowId();
        // A null row id leaves slot 1 as NULL, so SQLite assigns a new AUTOINCREMENT id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteRowId = entity.getSiteRowId();
        if (siteRowId != null) {
            stmt.bindLong(2, siteRowId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String userId = entity.getUserId();
        // A NULL in any of the three indexed columns escapes the unique check, since SQLite treats
        // NULLs as distinct in unique indexes.
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        // Bound every time, so a member type never set is stored as 0.
        stmt.bindLong(5, entity.getMemberType());
        // Bound as a 64-bit integer and read back with getLong.
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteRowId = entity.getSiteRowId();
        if (siteRowId != null) {
            stmt.bindLong(2, siteRowId);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
        stmt.bindLong(5, entity.getMemberType());
        stmt.bindLong(6, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this table's first column in the cursor; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        // Positional arguments in column order; NULL turns into null only in the nullable columns,
        // and the last two go straight into primitives.
        GroupMember entity = new GroupMember(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getLong(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        // Refreshes an existing instance in place instead of creating one, with setters in the
        // same column order.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteRowId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemberType(cursor.getInt(offset + 4));
        entity.setUpdateTime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so hasKey becomes true and a later
        // save updates this row.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMember entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMember entity) {
        // Decides between insert and update in the base class's save(): a row id means the member
        // is already stored.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class run update calls for members.
        return true;
    }

    /**
     * Properties of GroupMember, one per column, in column order.
     */
    public static class Properties {
        /**
         * Each ordinal from 0 to 5 equals the cursor offset and is one less than the bind slot.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property siteRowId = new Property(1, Long.class, "siteRowId", false, "SITE_ROW_ID");
        public final static Property groupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property userId = new Property(3, String.class, "userId", false, "USER_ID");
        /**
         * Named role, so queries use Properties.role even though the entity accessors are
         * getMemberType and setMemberType.
         */
        public final static Property role = new Property(4, int.class, "role", false, "ROLE");
        /**
         * long.class, in line with the long bind and getLong read of this column.
         */
        public final static Property updateTime = new Property(5, long.class, "updateTime", false, "UPDATE_TIME");
    }

}
