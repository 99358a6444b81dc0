/*
 * Keeps one SiteInfo record per site code and user id. save finds the existing record through
 * findSiteTask or starts a new one, then copies onto it the site's code, public key, API address,
 * user and session ids and the two flags, and stores it.
 */
package com.pelravan.zaly.db.dao;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SiteTaskDao;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteInfo;

import java.util.List;

public class SiteTaskRepository {
    private static final SiteTaskDao siteTaskDao = DuckChatApp.getInstance().getDaoSession().getSiteTaskDao();

    public static void save(Site site, boolean isAddSuccess, boolean isUnread) {
        SiteInfo siteTask = findSiteTask(site);
        if (null == siteTask) {
            siteTask = new SiteInfo();
        }
        siteTask.setCode(site.getCode());
        siteTask.setIdPubkBase64(site.getIdPubkBase64());
        siteTask.setServerAddressForApi(site.getServerAddressForApi());
        siteTask.setUserId(site.getUserId());
        siteTask.setSessionId(site.getSessionId());
        siteTask.setAddSuccess(isAddSuccess);
        siteTask.setUnread(isUnread);
        // The DAO's save updates a record that already has a key and inserts one that has none, so
        // a found record is overwritten in place.
        siteTaskDao.save(siteTask);
    }

    private static SiteInfo findSiteTask(Site site) {
        List<SiteInfo> list = siteTaskDao.queryBuilder()
                .where(SiteTaskDao.Properties.code.eq(site.getCode()))
                .where(SiteTaskDao.Properties.userId.eq(site.getUserId()))
                .build()
                .list();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }
}
