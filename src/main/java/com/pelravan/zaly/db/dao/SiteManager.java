/*
 * Manages stored Site rows through one SiteDao and keeps the current site's row id in
 * SharedPreferences through SPUtils. A site is matched by comparing the host against the code
 * column, together with userId. Status 1 marks a logged-in site and -2 a disabled one, and most
 * lookups require status 1 and a non-empty userId. Writers call detachAll after each change, so
 * later reads load rows from the database rather than cached objects. removeSite and disableSite
 * also tear down the IM connection for the site's address.
 */
package com.pelravan.zaly.db.dao;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SiteDao;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.im.Conn.ImConnectionManager;
import com.pelravan.zaly.network.im.ImConnector;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

import org.greenrobot.greendao.query.LazyList;

import com.pelravan.ducklog.DuckLog;

/**
 * 站点管理类
 */
public class SiteManager {

    private static SiteDao siteDao;
    /**
     * Preference key under which saveSite stores the current site's row id when isSave is true.
     */
    private static final String KEY_CURRENT_SITE_ID = "key_current_site_id";
    static {
        siteDao = DuckChatApp.getInstance().getDaoSession().getSiteDao();
    }

    /**
     * Upsert keyed on host and userId. A new site is inserted with a fresh key; an existing one is
     * updated under its stored row id. Both paths stamp updateTime with the current time and
     * return the row id.
     */
    public static long saveSite(Site site, boolean isSave) {
        long siteRowId = 0;
        Site historySite = findSiteByHostAndToken(site.getHost(), site.getUserId());
        if (historySite == null) {
            site.setId(null);
            site.setUpdateTime(System.currentTimeMillis());
            siteRowId = siteDao.insert(site);
            siteDao.detachAll();
            if(isSave) {
                // At this point site.getId() holds the key that insert has just assigned, so this
                // is the new row's id.
                SPUtils.getInstance().put(KEY_CURRENT_SITE_ID, site.getId());
            }
            return siteRowId;
        } else {
            if (historySite.getUserId().equals(site.getUserId())) {
                siteRowId = historySite.getId();
                site.setId(historySite.getId());
                site.setUpdateTime(System.currentTimeMillis());
                siteDao.update(site);

                siteDao.detachAll();

            } else {
                // Replaces the old row: it is deleted, and the incoming site is then inserted
                // under a fresh key.
                siteDao.deleteByKey(historySite.getId());

                site.setId(null);
                site.setUpdateTime(System.currentTimeMillis());
                siteRowId = siteDao.insert(site);
                siteDao.detachAll();
            }

            if(isSave) {
                SPUtils.getInstance().put(KEY_CURRENT_SITE_ID, site.getId());
            }

            return siteRowId;
        }
    }

    /**
     * Returns sites with a non-empty userId and status 1.
     */
    public static List<Site> listActiveSites() {
        List<Site> list = siteDao
                .queryBuilder()
                .where(SiteDao.Properties.userId.notEq(""))
                .where(SiteDao.Properties.status.eq(1)) // site状态是登录
                .build()
                .list();

        return list;

    }

    /**
     * Returns null instead of throwing on a query error, so callers must handle null.
     */
    public static List<Site> listActiveSitesSafe() {
        try {
            return listActiveSites();
        } catch (Exception e) {
            DuckLog.logError(e);
        }
        return null;
    }

    public static Site getSite(long siteId) {
        return findSiteById(siteId);
    }

    /**
     * Returns the row id of the first site with this code whose status is not -2, or 0 when there
     * is none; 0 means not found.
     */
    public static long findSiteIdByHost(String host) {
        long siteId = 0;
        List<Site> list = siteDao
                .queryBuilder()
                .where(SiteDao.Properties.code.eq(host))
                .where(SiteDao.Properties.status.notEq(-2))
                .build()
                .list();
        if (!list.isEmpty()) {
            Site site = list.get(0);
            siteId = site.getId();
        }

        return siteId;


    }

    /**
     * Returns an empty string when no site has this id.
     */
    public static String getSiteNameById(long id) {
        String siteName = "";
        Site site = findSiteById(id);
        if (site != null) {
            siteName = site.getName();
        }
        return siteName;
    }

    /**
     * detachAll runs first, so the returned Site is freshly loaded rather than a cached object a
     * caller may have changed. token is compared with the userId column.
     */
    public static Site findSiteByHostAndToken(String host, String token) {
        siteDao.detachAll();
        List<Site> list = siteDao
                .queryBuilder()
                .where(SiteDao.Properties.code.eq(host))
                .where(SiteDao.Properties.userId.eq(token))
                .build()
                .list();

        if (list == null || list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }

    /**
     * A lazy list holds an open cursor, so it is closed in finally, including on the early return.
     */
    public static Site findActiveSiteByHost(String host) {
        siteDao.detachAll();
        LazyList<Site> list = siteDao
                .queryBuilder()
                .where(SiteDao.Properties.code.eq(host))
                .where(SiteDao.Properties.status.eq(1))
                .build()
                .listLazy();
        try {
            if (list == null || list.isEmpty()) {
                return null;
            }
            return list.get(0);
        } finally {
            list.close();
        }
    }

    /**
     * Closes the lazy list's cursor in finally as well; returns null for an unknown id.
     */
    public static Site findSiteById(long siteRowId) {
        LazyList<Site> list = siteDao
                .queryBuilder()
                .where(SiteDao.Properties.id.eq(siteRowId))
                .build()
                .listLazy();
        try {
            if (list == null || list.isEmpty()) {
                return null;
            }

            return list.get(0);
        } finally {
            list.close();
        }

    }


    /**
     * unique() returns null when no logged-in row has this code and throws when more than one
     * does.
     */
    public static Site findLoggedInSite(String host) {
        return siteDao
                .queryBuilder()
                .where(SiteDao.Properties.code.eq(host))
                .where(SiteDao.Properties.userId.notEq(""))
                .where(SiteDao.Properties.status.eq(1))
                .build()
                .unique();
    }


    /**
     * Returns logged-in sites with a non-null, non-empty userId, oldest row id first.
     */
    public static List<Site> listDistinctSites() {
        List<Site> siteList = siteDao
                .queryBuilder()
                .orderAsc(SiteDao.Properties.id)
                .where(SiteDao.Properties.userId.isNotNull())
                .where(SiteDao.Properties.userId.notEq((""))) // 用户名必须不等于空
                .where(SiteDao.Properties.status.eq(1))
                .distinct()
                .build()
                .list();
        return siteList;
    }

    /**
     * Returns the sites with status -2 (disabled by disableSite), which findSiteIdByHost skips.
     */
    public static List<Site> listPendingSites() {
        List<Site> siteList = siteDao
                .queryBuilder()
                .where(SiteDao.Properties.status.eq(-2))
                .build()
                .list();

        return siteList;
    }

    /**
     * The site must exist. Its address is read for disconnectSite before the row is deleted.
     */
    public static void removeSite(long siteRowId) {
        // The connection is closed before the row is deleted. This method does not remove the
        // site's plugins or messages.
        Site site=getSite(siteRowId);
        ImConnector.disconnectSite(new  SiteInfo(site.getSiteAddress(),siteRowId));
        siteDao.deleteByKey(siteRowId);
        siteDao.detachAll();
    }

    /**
     * saveSite stamps updateTime with the current time, so the logged-in site saved there most
     * recently comes first.
     */
    public static Site getLatestSite() {
        return siteDao.queryBuilder()
                .where(SiteDao.Properties.userId.notEq(""))
                .where(SiteDao.Properties.status.eq(1))
                .orderDesc(SiteDao.Properties.updateTime)
                .limit(1)
                .build()
                .unique();
    }


    /**
     * Fetches the DAO again if the static field is null, and returns 0 if it is still unavailable.
     * Otherwise it counts logged-in sites with a non-null, non-empty name.
     */
    public static int countNamedSites() {
        if (siteDao == null) {
            siteDao = DuckChatApp.getInstance().getDaoSession().getSiteDao();
        }
        if(siteDao == null) {
            return 0;
        }

        List<Site> list = siteDao
                .queryBuilder()
                .where(SiteDao.Properties.name.notEq(""))
                .where(SiteDao.Properties.name.isNotNull())
                .where(SiteDao.Properties.status.eq(1))
                .build()
                .list();
        return list.size();

    }

    /**
     * Writes every field of site, which must carry a stored id, and then clears the cache.
     */
    public static void updateSite(Site site) {
        siteDao.update(site);
        siteDao.detachAll();
    }

    /**
     * Status -2 (pending: logged out here, its logout at the site not yet confirmed) with an empty
     * userId drops the site from every query above that needs status 1 or a non-empty userId, and
     * listPendingSites returns it until a logout removes it. The IM connection is closed after the
     * row is saved.
     */
    public static void disableSite(Site site) {
        site.setStatus(-2);
        site.setUserId("");
        siteDao.update(site);
        siteDao.detachAll();
        ImConnectionManager.closeConnection(new SiteInfo(site.getSiteAddress(),site.getId()));
    }

    /**
     * The logged-in site (status 1) whose IM or API address is this address, or null.
     */
    public static Site getSiteByAddress(String address) {
        List<Site> list = siteDao
                .queryBuilder()
                .whereOr(SiteDao.Properties.serverAddressForIM.eq(address),
                        SiteDao.Properties.serverAddressForApi.eq(address))
                .where(SiteDao.Properties.status.eq(1))
                .build()
                .list();
        return list.isEmpty() ? null : list.get(0);
    }
}
