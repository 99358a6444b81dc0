/*
 * Maps SiteGroup objects to rows of one SQLite table for greenDAO. Writes go through bindValues,
 * which fills statement slots 1 to 17 from the entity's getters. Reads go through readEntity,
 * which takes cursor columns offset+0 to offset+16 back into the constructor or setters. The base
 * AbstractDao drives both and uses getKey, hasKey and updateKeyAfterInsert to track the row id.
 * The positions are plain integers in each method, so a column added or moved in one place but not
 * the others shifts every later value.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.SiteGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SiteGroup and the SITE_GROUP table. A group of a site, keyed by the autoincrement _id column.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SiteGroupDao extends AbstractDao<SiteGroup, Long> {

    /**
     * Table name, the same string as the one quoted in the CREATE and DROP SQL below.
     */
    public static final String TABLENAME = "SITE_GROUP";

    /**
     * Built by DaoSession with a cloned config whose identity scope has already been set.
     */
    public SiteGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so the CREATE throws if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The nullable columns match the null checks in bindValues; NOT NULL columns come from
        // Java primitives, with booleans stored as 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SITE_ROW_ID\" INTEGER," +
                "\"GROUP_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"NAME_IN_LATIN\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"DESCRIPTION_TYPE\" INTEGER NOT NULL ," +
                "\"GUEST_READABLE\" INTEGER NOT NULL ," +
                "\"CAN_ADD_FRIEND\" INTEGER NOT NULL ," +
                "\"GROUP_TYPE\" INTEGER NOT NULL ," +
                "\"SPEAKERS_JSON\" TEXT," +
                "\"ADMINS_JSON\" TEXT," +
                "\"MEMBER_TYPE\" INTEGER NOT NULL ," +
                "\"TIME_CREATE\" INTEGER NOT NULL ," +
                "\"MUTE\" INTEGER NOT NULL ," +
                "\"PERMISSION_JOIN\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // This table has no index, so the DROP removes everything it created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SiteGroup entity) {
        // Clears the slots first: on a reused statement, a slot skipped for a null value would
        // otherwise still hold the previous entity's value instead of NULL.
        stmt.clearBindings();

        Long id = entity.getRowId();
        // A null row id leaves slot 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // value.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteRowId = entity.getSiteRowId();
        if (siteRowId != null) {
            stmt.bindLong(2, siteRowId);
        }

        String groupId = entity.getGroupId();
        // Strings are bound only when non-null; a skipped slot stays NULL because of
        // clearBindings.
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }

        String name = entity.getName3();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String nameInLatin = entity.getNameInLatin2();
        if (nameInLatin != null) {
            stmt.bindString(5, nameInLatin);
        }

        String avatar = entity.getAvatar2();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String description = entity.getDescription2();
        if (description != null) {
            stmt.bindString(7, description);
        }
        // Primitive ints are bound every time, so a field never set is stored as 0, never NULL,
        // which matches NOT NULL.
        stmt.bindLong(8, entity.getDescriptionType());
        // true becomes 1 and false becomes 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.isGuestReadable() ? 1L : 0L);
        stmt.bindLong(10, entity.isCanAddFriend() ? 1L : 0L);
        stmt.bindLong(11, entity.getGroupType());

        String speakersJson = entity.getSpeakersJson();
        if (speakersJson != null) {
            stmt.bindString(12, speakersJson);
        }

        String adminsJson = entity.getAdminsJson();
        if (adminsJson != null) {
            stmt.bindString(13, adminsJson);
        }
        stmt.bindLong(14, entity.getMemberType());
        // Bound as a 64-bit integer, and readEntity reads it back with getLong, so no digits are
        // lost.
        stmt.bindLong(15, entity.getTimeCreate2());
        stmt.bindLong(16, entity.isMute() ? 1L : 0L);
        // Slot 17 is the last column, PERMISSION_JOIN, in line with the CREATE statement.
        stmt.bindLong(17, entity.getPermissionJoin2());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SiteGroup entity) {
        // Same slots and null rules as the DatabaseStatement version, written against the platform
        // statement type.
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

        String name = entity.getName3();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String nameInLatin = entity.getNameInLatin2();
        if (nameInLatin != null) {
            stmt.bindString(5, nameInLatin);
        }

        String avatar = entity.getAvatar2();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        String description = entity.getDescription2();
        if (description != null) {
            stmt.bindString(7, description);
        }
        stmt.bindLong(8, entity.getDescriptionType());
        stmt.bindLong(9, entity.isGuestReadable() ? 1L : 0L);
        stmt.bindLong(10, entity.isCanAddFriend() ? 1L : 0L);
        stmt.bindLong(11, entity.getGroupType());

        String speakersJson = entity.getSpeakersJson();
        if (speakersJson != null) {
            stmt.bindString(12, speakersJson);
        }

        String adminsJson = entity.getAdminsJson();
        if (adminsJson != null) {
            stmt.bindString(13, adminsJson);
        }
        stmt.bindLong(14, entity.getMemberType());
        stmt.bindLong(15, entity.getTimeCreate2());
        stmt.bindLong(16, entity.isMute() ? 1L : 0L);
        stmt.bindLong(17, entity.getPermissionJoin2());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the base class read from a cursor whose columns for this table start later;
        // a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SiteGroup readEntity(Cursor cursor, int offset) {
        // Arguments are positional in column order. Nullable columns turn NULL into null, while
        // NOT NULL columns go straight into primitives, and booleans use getShort != 0, so 1 gives
        // true and 0 gives false.
        SiteGroup entity = new SiteGroup(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getShort(offset + 8) != 0,
                cursor.getShort(offset + 9) != 0,
                cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.getInt(offset + 13),
                cursor.getLong(offset + 14),
                cursor.getShort(offset + 15) != 0,
                cursor.getInt(offset + 16)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SiteGroup entity, int offset) {
        // Fills an existing instance in place instead of building a new one, as on a refresh; the
        // setters run in the same column order as the constructor above.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteRowId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameInLatin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescriptionType(cursor.getInt(offset + 7));
        entity.setGuestReadable(cursor.getShort(offset + 8) != 0);
        entity.setCanAddFriend(cursor.getShort(offset + 9) != 0);
        entity.setGroupType(cursor.getInt(offset + 10));
        entity.setSpeakersJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAdminsJson(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMemberType(cursor.getInt(offset + 13));
        // getLong, unlike the getInt calls for the int columns, because TIME_CREATE is bound as a
        // long.
        entity.setTimeCreate(cursor.getLong(offset + 14));
        entity.setMute(cursor.getShort(offset + 15) != 0);
        entity.setPermissionJoin(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(SiteGroup entity, long rowId) {
        // After insert, copies the new SQLite row id into the entity, so hasKey becomes true and
        // later updates hit the same row.
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SiteGroup entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SiteGroup entity) {
        // A non-null row id marks the entity as already stored; save() in the base class updates
        // when this is true and inserts otherwise.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets the base class run update calls for this entity.
        return true;
    }

    /**
     * Properties of SiteGroup, one per column, in column order.
     */
    public static class Properties {
        /**
         * Each ordinal from 0 to 16 must equal the cursor offset and be one less than the bind
         * slot; queries use the column name given last.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property siteRowId = new Property(1, Long.class, "siteRowId", false, "SITE_ROW_ID");
        public final static Property groupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property nameInLatin = new Property(4, String.class, "nameInLatin", false, "NAME_IN_LATIN");
        public final static Property avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property description = new Property(6, String.class, "description", false, "DESCRIPTION");
        public final static Property descriptionType = new Property(7, int.class, "descriptionType", false, "DESCRIPTION_TYPE");
        /**
         * Declared boolean.class, while the column holds 0 or 1.
         */
        public final static Property guestReadable = new Property(8, boolean.class, "guestReadable", false, "GUEST_READABLE");
        public final static Property canAddFriend = new Property(9, boolean.class, "canAddFriend", false, "CAN_ADD_FRIEND");
        public final static Property groupType = new Property(10, int.class, "groupType", false, "GROUP_TYPE");
        public final static Property speakersJson = new Property(11, String.class, "speakersJson", false, "SPEAKERS_JSON");
        public final static Property adminsJson = new Property(12, String.class, "adminsJson", false, "ADMINS_JSON");
        public final static Property memberType = new Property(13, int.class, "memberType", false, "MEMBER_TYPE");
        /**
         * long.class, in line with the getLong read and the long bind for this column.
         */
        public final static Property timeCreate = new Property(14, long.class, "timeCreate", false, "TIME_CREATE");
        public final static Property mute = new Property(15, boolean.class, "mute", false, "MUTE");
        /**
         * Ordinal 16 is the final column; a new property needs the next ordinal and a column added
         * at the end of the CREATE.
         */
        public final static Property permissionJoin = new Property(16, int.class, "permissionJoin", false, "PERMISSION_JOIN");
    }

}
