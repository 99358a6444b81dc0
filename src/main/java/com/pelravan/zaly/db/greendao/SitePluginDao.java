/*
 * Stores SitePlugin objects in a thirteen-column SQLite table for greenDAO's AbstractDao.
 * bindValues copies the getters into slots 1 to 13, and readEntity builds or refills objects from
 * the same positions plus an offset. updateKeyAfterInsert gives the new rowid back to the entity's
 * id. The entity's version value is stored in USAGE_TYPE, its order in PLUGIN_ORDER and its
 * landingPageWithProxy flag as 1 or 0. Unlike the two message tables, this table has no unique
 * index besides _id.
 */
package com.pelravan.zaly.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelravan.zaly.db.model.SitePlugin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SitePlugin and the SITE_PLUGIN table. A plugin of a site per usage type; USAGE_TYPE holds the entity's version field.
 * Column order is the same in createTable, both bindValues, both readEntity and Properties.
 */
public class SitePluginDao extends AbstractDao<SitePlugin, Long> {

    /**
     * This has to match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "SITE_PLUGIN";

    public SitePluginDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Only _id is unique, so the same site and plugin id can be inserted twice as two rows. A
     * caller that wants a single row per plugin has to delete or update before inserting.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The eight NOT NULL columns hold primitive int or boolean fields. SITE_ID allows NULL
        // because siteId is a Long.
        db.execSQL("CREATE TABLE " + constraint + "\"SITE_PLUGIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SITE_ID\" INTEGER," +
                "\"USAGE_TYPE\" INTEGER NOT NULL ," +
                "\"PLUGIN_ID\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"LOGO\" TEXT," +
                "\"PLUGIN_ORDER\" INTEGER NOT NULL ," +
                "\"LANDING_PAGE_URL\" TEXT," +
                "\"LANDING_PAGE_WITH_PROXY\" INTEGER NOT NULL ," +
                "\"LOADING_TYPE\" INTEGER NOT NULL ," +
                "\"PERMISSION_TYPE\" INTEGER NOT NULL ," +
                "\"USER_SESSION_ID\" TEXT," +
                "\"ADMIN_PAGE_URL\" TEXT );");
    }

    /**
     * Only the table is dropped. If ifExists is false and the table is missing, SQLite raises an
     * error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SITE_PLUGIN\"";
        db.execSQL(sql);
    }

    /**
     * Slot 3 gets getVersion, which lands in USAGE_TYPE, and slot 7 gets getOrder, which lands in
     * PLUGIN_ORDER. A filter on USAGE_TYPE therefore compares against the version value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SitePlugin entity) {
        // The statement can be reused for the next entity. Clearing stops a skipped null slot,
        // such as LOGO, from keeping the previous plugin's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // If id is null, slot 1 stays NULL and SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(2, siteId);
        }
        stmt.bindLong(3, entity.getVersion());
        stmt.bindLong(4, entity.getPluginId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(6, logo);
        }
        stmt.bindLong(7, entity.getOrder());

        String landingPageUrl = entity.getLandingPageUrl();
        if (landingPageUrl != null) {
            stmt.bindString(8, landingPageUrl);
        }
        // The flag is stored as 1 or 0 in an INTEGER column. On reading, any nonzero value becomes
        // true.
        stmt.bindLong(9, entity.isLandingPageWithProxy() ? 1L : 0L);
        stmt.bindLong(10, entity.getLoadingType());
        stmt.bindLong(11, entity.getPermissionType());

        String userSessionId = entity.getUserSessionId();
        if (userSessionId != null) {
            stmt.bindString(12, userSessionId);
        }

        String adminPageUrl = entity.getAdminPageUrl();
        if (adminPageUrl != null) {
            stmt.bindString(13, adminPageUrl);
        }
    }

    /**
     * This has the same slot layout as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement. A column change has to be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SitePlugin entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long siteId = entity.getSiteId();
        if (siteId != null) {
            stmt.bindLong(2, siteId);
        }
        stmt.bindLong(3, entity.getVersion());
        stmt.bindLong(4, entity.getPluginId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(6, logo);
        }
        stmt.bindLong(7, entity.getOrder());

        String landingPageUrl = entity.getLandingPageUrl();
        if (landingPageUrl != null) {
            stmt.bindString(8, landingPageUrl);
        }
        stmt.bindLong(9, entity.isLandingPageWithProxy() ? 1L : 0L);
        stmt.bindLong(10, entity.getLoadingType());
        stmt.bindLong(11, entity.getPermissionType());

        String userSessionId = entity.getUserSessionId();
        if (userSessionId != null) {
            stmt.bindString(12, userSessionId);
        }

        String adminPageUrl = entity.getAdminPageUrl();
        if (adminPageUrl != null) {
            stmt.bindString(13, adminPageUrl);
        }
    }

    /**
     * Reads only _id at the offset and returns null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Arguments are passed by position: with offset 0, the version is read from 2, the proxy flag
     * from 8 and ADMIN_PAGE_URL from 12. Only the nullable columns are checked with isNull, and
     * the NOT NULL ones are read directly.
     */
    @Override
    public SitePlugin readEntity(Cursor cursor, int offset) {
        SitePlugin entity = new SitePlugin(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getShort(offset + 8) != 0,
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12)
        );
        return entity;
    }

    /**
     * Refills an existing object using the same positions as the constructor overload. Both
     * overloads have to change together.
     */
    @Override
    public void readEntity(Cursor cursor, SitePlugin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSiteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVersion(cursor.getInt(offset + 2));
        entity.setPluginId(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrder(cursor.getInt(offset + 6));
        entity.setLandingPageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero value reads as true, the mirror of the 1 or 0 written by bindValues.
        entity.setLandingPageWithProxy(cursor.getShort(offset + 8) != 0);
        entity.setLoadingType(cursor.getInt(offset + 9));
        entity.setPermissionType(cursor.getInt(offset + 10));
        entity.setUserSessionId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAdminPageUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * The rowid equals _id because _id is INTEGER PRIMARY KEY. Storing it lets later updates and
     * deletes find this row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SitePlugin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null when given a null entity, while hasKey below needs a non-null one.
     */
    @Override
    public Long getKey(SitePlugin entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * False means the plugin has no id yet, for example before its first insert.
     */
    @Override
    public boolean hasKey(SitePlugin entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of SitePlugin, one per column, in column order.
     */
    public static class Properties {
        /**
         * Ordinals match cursor positions. usageTypes and pluginOrder are the Java-side names for
         * USAGE_TYPE and PLUGIN_ORDER, and query conditions use the column name. So
         * Properties.usageTypes.eq(2) matches rows whose stored version is 2.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property siteId = new Property(1, Long.class, "siteId", false, "SITE_ID");
        public final static Property usageTypes = new Property(2, int.class, "usageTypes", false, "USAGE_TYPE");
        public final static Property pluginId = new Property(3, int.class, "pluginId", false, "PLUGIN_ID");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
        public final static Property logo = new Property(5, String.class, "logo", false, "LOGO");
        public final static Property pluginOrder = new Property(6, int.class, "pluginOrder", false, "PLUGIN_ORDER");
        public final static Property landingPageUrl = new Property(7, String.class, "landingPageUrl", false, "LANDING_PAGE_URL");
        public final static Property landingPageWithProxy = new Property(8, boolean.class, "landingPageWithProxy", false, "LANDING_PAGE_WITH_PROXY");
        public final static Property loadingType = new Property(9, int.class, "loadingType", false, "LOADING_TYPE");
        public final static Property permissionType = new Property(10, int.class, "permissionType", false, "PERMISSION_TYPE");
        public final static Property userSessionId = new Property(11, String.class, "userSessionId", false, "USER_SESSION_ID");
        public final static Property adminPageUrl = new Property(12, String.class, "adminPageUrl", false, "ADMIN_PAGE_URL");
    }

}
