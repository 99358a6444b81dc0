/*
 * Stores SiteInfo objects in the eight-column SITE_TASK table for greenDAO's AbstractDao. Each
 * SiteInfo accessor is paired with a column by slot: title to CODE, url to ID_PUBK_BASE64, logo to
 * SERVER_ADDRESS_FOR_API, summary to USER_ID, host to SESSION_ID, enabled to ADD_SUCCESS and
 * pinned to UNREAD. bindValues and readEntity use the same pairing, so a value written through a
 * getter comes back through the matching setter. After an insert, updateKeyAfterInsert puts the
 * rowid into the entity's id.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.SiteInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SiteInfo and the SITE_TASK table. A pending logout (push cancel) of a site; columns follow SiteInfo's fields by position.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SiteTaskDao extends AbstractDao<SiteInfo, Long> {

    /**
     * This has to match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "SITE_TASK";

    public SiteTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * There is no unique index besides _id, so identical rows can be stored side by side. The two
     * NOT NULL columns hold booleans as 1 or 0.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_TASK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CODE\" TEXT," +
                "\"ID_PUBK_BASE64\" TEXT," +
                "\"SERVER_ADDRESS_FOR_API\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"SESSION_ID\" TEXT," +
                "\"ADD_SUCCESS\" INTEGER NOT NULL ," +
                "\"UNREAD\" INTEGER NOT NULL );");
    }

    /**
     * Only the table is dropped. If ifExists is false and the table is missing, SQLite raises an
     * error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_TASK\"";
        db.execSQL(sql);
    }

    /**
     * Local variable names follow the columns, not the getters: code holds getTitle and userId
     * holds getSummary. The slot number alone decides which column receives a value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SiteInfo entity) {
        // The statement can be reused for the next entity. Clearing stops a skipped null slot from
        // keeping the previous entity's string.
        stmt.clearBindings();

        Long id = entity.getId();
        // If id is null, slot 1 stays NULL and SQLite assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getTitle();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String idPubkBase64 = entity.getUrl();
        if (idPubkBase64 != null) {
            stmt.bindString(3, idPubkBase64);
        }

        String serverAddressForApi = entity.getLogo();
        if (serverAddressForApi != null) {
            stmt.bindString(4, serverAddressForApi);
        }

        String userId = entity.getSummary();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String sessionId = entity.getHost();
        if (sessionId != null) {
            stmt.bindString(6, sessionId);
        }
        // isEnabled goes to ADD_SUCCESS and isPinned to UNREAD, each stored as 1 or 0.
        stmt.bindLong(7, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(8, entity.isPinned() ? 1L : 0L);
    }

    /**
     * This has the same slot pairing as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement. A change to one overload has to be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SiteInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getTitle();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String idPubkBase64 = entity.getUrl();
        if (idPubkBase64 != null) {
            stmt.bindString(3, idPubkBase64);
        }

        String serverAddressForApi = entity.getLogo();
        if (serverAddressForApi != null) {
            stmt.bindString(4, serverAddressForApi);
        }

        String userId = entity.getSummary();
        if (userId != null) {
            stmt.bindString(5, userId);
        }

        String sessionId = entity.getHost();
        if (sessionId != null) {
            stmt.bindString(6, sessionId);
        }
        stmt.bindLong(7, entity.isEnabled() ? 1L : 0L);
        stmt.bindLong(8, entity.isPinned() ? 1L : 0L);
    }

    /**
     * Reads only _id at the offset and returns null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Columns go to the constructor in column order, CODE first among the strings and UNREAD last.
     * The two booleans come back true for any nonzero value.
     */
    @Override
    public SiteInfo readEntity(Cursor cursor, int offset) {
        SiteInfo entity = new SiteInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getShort(offset + 6) != 0,
                cursor.getShort(offset + 7) != 0
        );
        return entity;
    }

    /**
     * The setters spell out the pairing: CODE refills title, USER_ID refills summary and
     * SESSION_ID refills host. This has to stay in step with both bindValues overloads.
     */
    @Override
    public void readEntity(Cursor cursor, SiteInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHost(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnabled(cursor.getShort(offset + 6) != 0);
        entity.setPinned(cursor.getShort(offset + 7) != 0);
    }

    /**
     * The rowid equals _id because _id is INTEGER PRIMARY KEY, so the row can be updated or
     * deleted by id afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(SiteInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SiteInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity, unlike getKey above. False means no id has been set yet.
     */
    @Override
    public boolean hasKey(SiteInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of SiteInfo, one per column, in column order.
     */
    public static class Properties {
        /**
         * Query conditions use the column names. So Properties.code.eq(x) compares x with the
         * value written from getTitle, and Properties.unread tests the stored isPinned flag.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property code = new Property(1, String.class, "code", false, "CODE");
        public final static Property idPubkBase64 = new Property(2, String.class, "idPubkBase64", false, "ID_PUBK_BASE64");
        public final static Property serverAddressForApi = new Property(3, String.class, "serverAddressForApi", false, "SERVER_ADDRESS_FOR_API");
        public final static Property userId = new Property(4, String.class, "userId", false, "USER_ID");
        public final static Property sessionId = new Property(5, String.class, "sessionId", false, "SESSION_ID");
        public final static Property addSuccess = new Property(6, boolean.class, "addSuccess", false, "ADD_SUCCESS");
        public final static Property unread = new Property(7, boolean.class, "unread", false, "UNREAD");
    }

}
