/*
 * Maps the Site entity to the SQLite table SITE for greenDAO. createTable and dropTable manage the
 * schema, the two bindValues overloads copy an entity into a prepared insert or update statement,
 * and readKey and readEntity rebuild entities from a query cursor. All of these, and the
 * Properties used to build queries, rely on one fixed column order, from _id at index 0 to
 * VERSION_CODE at index 17. Statement parameters count from one and cursor columns from zero, so a
 * field at index i is bound at position i + 1 and read at offset + i. For example, isMute is index
 * 11, bound at 12 and read at offset + 11. Changing a column means changing every one of these
 * places together.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.Site;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SiteDao extends AbstractDao<Site, Long> {

    /**
     * The DDL and drop statement below spell this same name literally rather than using the
     * constant.
     */
    public static final String TABLENAME = "SITE";

    public SiteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, both the table and its index get IF NOT EXISTS, so running this on a
     * database that already has them does nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY AUTOINCREMENT aliases the SQLite rowid. Inserting with it
        // NULL assigns a new id that never reuses one from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"SITE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CODE\" TEXT NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"LOGO\" TEXT," +
                "\"MASTERS\" TEXT," +
                "\"SERVER_ADDRESS_FOR_API\" TEXT," +
                "\"SERVER_ADDRESS_FOR_IM\" TEXT," +
                "\"EXTRAS\" TEXT," +
                "\"LOGIN_PLUGIN_ID\" INTEGER NOT NULL ," +
                "\"ACCOUNT_SAFE_PLUGIN_ID\" INTEGER NOT NULL ," +
                "\"ID_PUBK_BASE64\" TEXT," +
                "\"IS_MUTE\" INTEGER NOT NULL ," +
                "\"USER_ID\" TEXT," +
                "\"SESSION_ID\" TEXT," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"UPDATE_TIME\" INTEGER NOT NULL ," +
                "\"SITE_VERSION\" TEXT," +
                "\"VERSION_CODE\" INTEGER NOT NULL );");
        // Unique across CODE and USER_ID, so a second row for the same site code and user fails on
        // insert. SQLite treats NULLs as distinct here, so rows with a null USER_ID are not
        // limited by it.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SITE_CODE_USER_ID_DESC ON \"SITE\" (\"CODE\" ASC,\"USER_ID\" DESC);");
    }

    /**
     * ifExists adds IF EXISTS, so dropping a table that is not there does not fail.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE\"";
        db.execSQL(sql);
    }

    /**
     * Used with greenDAO's Database wrapper. The SQLiteStatement overload below must bind the same
     * values at the same positions.
     */
    @Override
    protected final void bindValues(DatabaseStatement sqliteStatement, Site entity) {
        // Statements are reused across entities, so old values are cleared first. A null field
        // then stays NULL instead of keeping the previous entity's value.
        sqliteStatement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With no id, position 1 stays NULL and SQLite assigns one on insert.
            sqliteStatement.bindLong(1, id);
        }
        // code is bound without a null check because CODE is NOT NULL, so it must be set before
        // any insert or update.
        sqliteStatement.bindString(2, entity.getCode());

        String name = entity.getName();
        if (name != null) {
            sqliteStatement.bindString(3, name);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            sqliteStatement.bindString(4, logo);
        }

        String masters = entity.getMasters();
        if (masters != null) {
            sqliteStatement.bindString(5, masters);
        }

        String apiAddress = entity.getServerAddressForApi();
        if (apiAddress != null) {
            sqliteStatement.bindString(6, apiAddress);
        }

        String msgAddress = entity.getServerAddressForIM();
        if (msgAddress != null) {
            sqliteStatement.bindString(7, msgAddress);
        }

        String extras = entity.getExtras();
        if (extras != null) {
            sqliteStatement.bindString(8, extras);
        }
        // Primitive fields are bound directly and fill the NOT NULL INTEGER columns.
        sqliteStatement.bindLong(9, entity.getLoginPluginId());
        sqliteStatement.bindLong(10, entity.getAccountSafePluginId());

        String idPubkBase64 = entity.getIdPubkBase64();
        if (idPubkBase64 != null) {
            sqliteStatement.bindString(11, idPubkBase64);
        }
        // isMute is stored as 1 or 0 and read back as true when the value is nonzero.
        sqliteStatement.bindLong(12, entity.getIsMute() ? 1L : 0L);

        String userId = entity.getUserId();
        if (userId != null) {
            sqliteStatement.bindString(13, userId);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            sqliteStatement.bindString(14, sessionId);
        }
        sqliteStatement.bindLong(15, entity.getStatus());
        sqliteStatement.bindLong(16, entity.getUpdateTime());

        String siteVersion = entity.getSiteVersion();
        if (siteVersion != null) {
            sqliteStatement.bindString(17, siteVersion);
        }
        sqliteStatement.bindLong(18, entity.getVersionCode());
    }

    /**
     * Same mapping for a raw Android SQLiteStatement, and it must stay identical to the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Site entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCode());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }

        String masters = entity.getMasters();
        if (masters != null) {
            stmt.bindString(5, masters);
        }

        String apiAddress = entity.getServerAddressForApi();
        if (apiAddress != null) {
            stmt.bindString(6, apiAddress);
        }

        String msgAddress = entity.getServerAddressForIM();
        if (msgAddress != null) {
            stmt.bindString(7, msgAddress);
        }

        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(8, extras);
        }
        stmt.bindLong(9, entity.getLoginPluginId());
        stmt.bindLong(10, entity.getAccountSafePluginId());

        String idPubkBase64 = entity.getIdPubkBase64();
        if (idPubkBase64 != null) {
            stmt.bindString(11, idPubkBase64);
        }
        stmt.bindLong(12, entity.getIsMute() ? 1L : 0L);

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }

        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(14, sessionId);
        }
        stmt.bindLong(15, entity.getStatus());
        stmt.bindLong(16, entity.getUpdateTime());
        String siteVersion = entity.getSiteVersion();
        if (siteVersion != null) {
            stmt.bindString(17, siteVersion);
        }
        stmt.bindLong(18, entity.getVersionCode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is 0 for a plain query and
        // greater when the row sits inside a wider result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Site readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, so they must stay in the order of Site's all-field
        // constructor. Nullable text columns become null, while NOT NULL columns such as CODE are
        // read directly.
        Site entity = new Site(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.getShort(offset + 11) != 0,
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.getInt(offset + 14),
                cursor.getLong(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.getInt(offset + 17)
        );
        return entity;
    }

    /**
     * Fills an existing instance with the same mapping as the constructor form, so an object
     * already held keeps its identity while its fields are reloaded.
     */
    @Override
    public void readEntity(Cursor cursor, Site entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMasters(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerAddressForApi(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServerAddressForIM(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtras(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLoginPluginId(cursor.getInt(offset + 8));
        entity.setAccountSafePluginId(cursor.getInt(offset + 9));
        entity.setIdPubkBase64(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsMute(cursor.getShort(offset + 11) != 0);
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSessionId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.getInt(offset + 14));
        entity.setUpdateTime(cursor.getLong(offset + 15));
        entity.setSiteVersion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVersionCode(cursor.getInt(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(Site entity, long rowId) {
        // _id aliases the rowid, so the rowid returned by the insert is the new primary key. It is
        // written back onto the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Site entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Site entity) {
        // greenDAO's save uses this to choose update when a key is present and insert when there
        // is none.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes greenDAO call updateKeyAfterInsert after each insert, so inserted
        // Site objects receive their new id.
        return true;
    }

    /**
     * The first argument is the cursor column index and must match readEntity; the last is the SQL
     * column name used in queries. The key property id maps the entity's id.
     */
    public static class Properties {
        /**
         * id is the primary key (fourth argument true) and is stored in the column named _id
         * rather than ID.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property code = new Property(1, String.class, "code", false, "CODE");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property masters = new Property(4, String.class, "masters", false, "MASTERS");
        public final static Property serverAddressForApi = new Property(5, String.class, "serverAddressForApi", false, "SERVER_ADDRESS_FOR_API");
        public final static Property serverAddressForIM = new Property(6, String.class, "serverAddressForIM", false, "SERVER_ADDRESS_FOR_IM");
        public final static Property extras = new Property(7, String.class, "extras", false, "EXTRAS");
        /**
         * The int and long properties match the primitive getters that are bound with bindLong and
         * read with getInt or getLong.
         */
        public final static Property loginPluginId = new Property(8, int.class, "loginPluginId", false, "LOGIN_PLUGIN_ID");
        public final static Property accountSafePluginId = new Property(9, int.class, "accountSafePluginId", false, "ACCOUNT_SAFE_PLUGIN_ID");
        public final static Property idPubkBase64 = new Property(10, String.class, "idPubkBase64", false, "ID_PUBK_BASE64");
        /**
         * Declared boolean but stored as INTEGER 0 or 1 by the bind and read code.
         */
        public final static Property isMute = new Property(11, boolean.class, "isMute", false, "IS_MUTE");
        /**
         * USER_ID is nullable text, unlike CODE, and together with CODE it forms the unique index.
         */
        public final static Property userId = new Property(12, String.class, "userId", false, "USER_ID");
        public final static Property sessionId = new Property(13, String.class, "sessionId", false, "SESSION_ID");
        public final static Property status = new Property(14, int.class, "status", false, "STATUS");
        public final static Property updateTime = new Property(15, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property siteVersion = new Property(16, String.class, "siteVersion", false, "SITE_VERSION");
        public final static Property versionCode = new Property(17, int.class, "versionCode", false, "VERSION_CODE");
    }

}
