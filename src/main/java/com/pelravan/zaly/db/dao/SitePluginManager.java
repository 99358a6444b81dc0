/*
 * Stores the plugins a site offers, identified by plugin id, site id and usage type together,
 * through one SitePluginDao obtained when the class loads. savePlugin upserts by finding the
 * stored row for that triple and reusing its id. listPlugins returns a single usage type in
 * display order. deletePlugins clears all of a site's plugins in one bulk delete.
 */
package com.pelravan.zaly.db.dao;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SitePluginDao;
import com.pelravan.zaly.db.model.SitePlugin;

import java.util.List;

public class SitePluginManager {

    private static SitePluginDao sitePluginDao;

    static {
        sitePluginDao = DuckChatApp.getInstance().getDaoSession().getSitePluginDao();
    }

    /**
     * On insert, a null id lets greenDAO assign a key; on update, the stored key is reused, so the
     * same triple never produces a second row.
     */
    public static void savePlugin(SitePlugin plugin) {
        SitePlugin historyPlugin = findExistingPlugin(plugin);
        if (historyPlugin == null) {
            plugin.setId(null);
            sitePluginDao.insert(plugin);
        } else {
            plugin.setId(historyPlugin.getId());
            sitePluginDao.update(plugin);
        }

    }

    /**
     * Compares the usageTypes column with getUsageType() and returns the first match, or null.
     */
    public static SitePlugin findExistingPlugin(SitePlugin plugin) {

        List<SitePlugin> list = sitePluginDao.queryBuilder()
                .where(SitePluginDao.Properties.pluginId.eq(plugin.getPluginId()))
                .where(SitePluginDao.Properties.siteId.eq(plugin.getSiteId()))
                .where(SitePluginDao.Properties.usageTypes.eq(plugin.getUsageType()))
                .build()
                .list();
        if (!list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }


    }

    /**
     * Usage type is not considered, so when a plugin is stored under several types, any one of
     * those rows may be returned.
     */
    public static SitePlugin findPlugin(long siteId, int pluginId) {
        List<SitePlugin> list = sitePluginDao.queryBuilder()
                .where(SitePluginDao.Properties.pluginId.eq(pluginId))
                .where(SitePluginDao.Properties.siteId.eq(siteId))
                .build()
                .list();
        if (!list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Sorted by pluginOrder, with ties broken by pluginId.
     */
    public static List<SitePlugin> listPlugins(long siteId, int type) {
        List<SitePlugin> sitePlugins = sitePluginDao
                .queryBuilder()
                .where(SitePluginDao.Properties.siteId.eq(siteId))
                .where(SitePluginDao.Properties.usageTypes.eq(type))
                .orderAsc(SitePluginDao.Properties.pluginOrder)
                .orderAsc(SitePluginDao.Properties.pluginId)
                .build()
                .list();
        return sitePlugins;
    }

    /**
     * This bulk delete leaves already-loaded plugin objects in greenDAO's cache.
     */
    public static void deletePlugins(long siteRowId) {
        sitePluginDao
                .queryBuilder()
                .where(SitePluginDao.Properties.siteId.eq(siteRowId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
