/*
 * Maps SiteUserFriend objects to the eight-column SITE_USER_FRIEND table for greenDAO's
 * AbstractDao. The base class calls bindValues to fill insert and update statements, readEntity
 * and readKey to build or refresh objects from a cursor row starting at a given offset, and
 * updateKeyAfterInsert to put the new _id on an inserted object. A column's index in the SQL, its
 * bind position minus one, its cursor index and its Properties ordinal all name the same column
 * and must change together.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.SiteUserFriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SiteUserFriend and the SITE_USER_FRIEND table. A friend entry of a site.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SiteUserFriendDao extends AbstractDao<SiteUserFriend, Long> {

    /**
     * Read by greenDAO's DaoConfig to name this table; keep it equal to the name in the SQL
     * strings.
     */
    public static final String TABLENAME = "SITE_USER_FRIEND";

    public SiteUserFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * IF NOT EXISTS is added only when ifNotExists is true, so a false call on a database that
     * already has the table fails. RELATION and VERSION are NOT NULL because their fields are ints
     * that are always bound.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_USER_FRIEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SITE_ID\" INTEGER," +
                "\"FRIEND_ID\" TEXT," +
                "\"NICK_NAME\" TEXT," +
                "\"NICK_NAME_IN_LATIN\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"RELATION\" INTEGER NOT NULL ," +
                "\"VERSION\" INTEGER NOT NULL );");
    }

    /**
     * Without ifExists a missing table makes the DROP fail; with it the call does nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_USER_FRIEND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SiteUserFriend entity) {
        // The statement is shared between calls, so clearBindings is needed for a skipped null
        // field to go in as NULL rather than the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite choose the _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(2, siteId);
        }

        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(3, friendId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String nickNameInLatin = entity.getNickNameInLatin();
        if (nickNameInLatin != null) {
            stmt.bindString(5, nickNameInLatin);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        // Bind positions are 1-based: RELATION, column 6, binds at 7 and VERSION, column 7, at 8.
        stmt.bindLong(7, entity.getRelation());
        stmt.bindLong(8, entity.getVersion());
    }

    /**
     * Identical binding for a raw SQLiteStatement; an edit to one bindValues belongs in the other
     * as well.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SiteUserFriend entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(2, siteId);
        }

        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(3, friendId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String nickNameInLatin = entity.getNickNameInLatin();
        if (nickNameInLatin != null) {
            stmt.bindString(5, nickNameInLatin);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        stmt.bindLong(7, entity.getRelation());
        stmt.bindLong(8, entity.getVersion());
    }

    /**
     * Returns null when _id is NULL; offset lets the key be read from a cursor where this table's
     * columns do not start at 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SiteUserFriend readEntity(Cursor cursor, int offset) {
        // Arguments are in column order at offset plus index: with offset 0, FRIEND_ID is read at
        // 2 and VERSION at 7, and only the two int columns are read without a null check.
        SiteUserFriend entity = new SiteUserFriend(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SiteUserFriend entity, int offset) {
        // Fills an existing object from the row, as greenDAO's refresh does, using the same
        // indexes as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFriendId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickNameInLatin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRelation(cursor.getInt(offset + 6));
        entity.setVersion(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(SiteUserFriend entity, long rowId) {
        // Copies the new row's rowid, which equals _id here, onto the entity, so hasKey now
        // reports it as saved.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SiteUserFriend entity) {
        // Accepts null: a null entity and an unsaved one both give null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SiteUserFriend entity) {
        // An id present means the row exists, so greenDAO's save updates it; otherwise it inserts.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of SiteUserFriend, one per column, in column order.
     */
    public static class Properties {
        /**
         * Ordinals must equal cursor column indexes; the true flag marks _id as the primary key
         * that readKey and getKey refer to.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property siteId = new Property(1, Long.class, "siteId", false, "SITE_ID");
        public final static Property friendId = new Property(2, String.class, "friendId", false, "FRIEND_ID");
        public final static Property nickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property nickNameInLatin = new Property(4, String.class, "nickNameInLatin", false, "NICK_NAME_IN_LATIN");
        public final static Property avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property relation = new Property(6, int.class, "relation", false, "RELATION");
        public final static Property version = new Property(7, int.class, "version", false, "VERSION");
    }

}
