/*
 * Maps SiteUser objects to SITE_USER rows and back for greenDAO's AbstractDao, which owns the
 * statements and cursors and calls into this class. Writes go through bindValues, which fill a
 * prepared insert or update statement from one entity. Reads go through readEntity and readKey,
 * which take one row's columns starting at a cursor offset. After an insert, updateKeyAfterInsert
 * puts the new _id on the entity, and hasKey and getKey let the base class tell saved entities
 * from new ones.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.SiteUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SiteUser and the SITE_USER table. A user known on a site; the USER_STATUS column holds the relation, ENABLED the mute flag.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SiteUserDao extends AbstractDao<SiteUser, Long> {

    /**
     * greenDAO's DaoConfig reads this constant by reflection to name the table, so it has to stay
     * equal to the name in the SQL strings below.
     */
    public static final String TABLENAME = "SITE_USER";

    public SiteUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing on a
     * database that already has the table; with false it fails there. AUTOINCREMENT makes SQLite
     * hand out growing _id values that are not reused after deletes. The three NOT NULL columns
     * are the ones bindValues always binds.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SITE_ID\" INTEGER," +
                "\"USER_ID\" TEXT," +
                "\"LOGIN_NAME\" TEXT," +
                "\"NICKNAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"REAL_NICKNAME\" TEXT," +
                "\"NICKNAME_IN_LATIN\" TEXT," +
                "\"AVAILABLE_TYPE\" INTEGER NOT NULL ," +
                "\"USER_STATUS\" INTEGER NOT NULL ," +
                "\"ENABLED\" INTEGER NOT NULL ," +
                "\"CUSTOM_PROFILES\" TEXT );");
    }

    /**
     * With ifExists false, dropping a table that is not there raises an SQLite error; either way
     * all rows are lost.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_USER\"";
        db.execSQL(sql);
    }

    /**
     * SQLite bind positions are 1-based while cursor indexes and Properties ordinals count from 0,
     * so each position is the column index plus one: USER_ID is column 2 and binds at 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SiteUser entity) {
        // The same statement is reused for many entities, so clearing first is what makes a
        // skipped null field go in as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so it is NULL on insert and SQLite assigns the next row
        // id, which updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(2, siteId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String realNickname = entity.getRealNickname();
        if (realNickname != null) {
            stmt.bindString(7, realNickname);
        }

        String sortKey = entity.getNicknameInLatin();
        if (sortKey != null) {
            stmt.bindString(8, sortKey);
        }
        // The three primitive fields have no null case and are always bound, matching their NOT
        // NULL columns.
        stmt.bindLong(9, entity.getAvailableType());
        stmt.bindLong(10, entity.getRelation());
        // The mute flag is stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(11, entity.isMute() ? 1L : 0L);

        String customProfiles = entity.getCustomProfiles();
        if (customProfiles != null) {
            stmt.bindString(12, customProfiles);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, used when greenDAO passes a raw Android
     * SQLiteStatement; a column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SiteUser entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(2, siteId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String realNickname = entity.getRealNickname();
        if (realNickname != null) {
            stmt.bindString(7, realNickname);
        }

        String sortKey = entity.getNicknameInLatin();
        if (sortKey != null) {
            stmt.bindString(8, sortKey);
        }
        stmt.bindLong(9, entity.getAvailableType());
        stmt.bindLong(10, entity.getRelation());
        stmt.bindLong(11, entity.isMute() ? 1L : 0L);

        String customProfiles = entity.getCustomProfiles();
        if (customProfiles != null) {
            stmt.bindString(12, customProfiles);
        }
    }

    /**
     * offset is the cursor index of this entity's first column: 0 for a plain table query, larger
     * when these columns follow another table's in a join. A NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SiteUser readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, each read at offset plus its column index, so with offset
        // 0 ENABLED is read at 10 and CUSTOM_PROFILES at 11. Nullable columns turn NULL into null,
        // while the NOT NULL ones are read directly.
        SiteUser entity = new SiteUser(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getShort(offset + 10) != 0,
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object from the row, the form greenDAO's refresh uses;
     * it must read the same indexes as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, SiteUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRealNickname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNicknameInLatin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvailableType(cursor.getInt(offset + 8));
        entity.setRelation(cursor.getInt(offset + 9));
        entity.setMute(cursor.getShort(offset + 10) != 0);
        entity.setCustomProfiles(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * rowId is the SQLite rowid of the new row, which for an INTEGER PRIMARY KEY column is the _id
     * itself; storing it lets later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SiteUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one not yet inserted.
     */
    @Override
    public Long getKey(SiteUser entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * greenDAO's save uses this to choose an update when the id is set and an insert when it is
     * null.
     */
    @Override
    public boolean hasKey(SiteUser entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of SiteUser, one per column, in column order.
     */
    public static class Properties {
        /**
         * The first argument must equal the column's cursor index, and true marks the primary key;
         * for example relation is ordinal 9, column USER_STATUS, bound from getRelation at
         * position 10.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property siteId = new Property(1, Long.class, "siteId", false, "SITE_ID");
        public final static Property userId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property loginName = new Property(3, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property realNickname = new Property(6, String.class, "realNickname", false, "REAL_NICKNAME");
        public final static Property sortKey = new Property(7, String.class, "sortKey", false, "NICKNAME_IN_LATIN");
        public final static Property availableType = new Property(8, int.class, "availableType", false, "AVAILABLE_TYPE");
        public final static Property relation = new Property(9, int.class, "relation", false, "USER_STATUS");
        public final static Property flagged = new Property(10, boolean.class, "flagged", false, "ENABLED");
        public final static Property customProfiles = new Property(11, String.class, "customProfiles", false, "CUSTOM_PROFILES");
    }

}
