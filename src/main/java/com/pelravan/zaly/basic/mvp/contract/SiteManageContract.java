/*
 * Declares the site list screen's calls for adding a site by address, listing sites, logging out,
 * push authorisation and deleting every site.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.bean.DuckSheme;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;

import java.util.List;

/**
 * 站点列表：按地址添加站点（取配置、验签），列出、注销、全部删除
 */
public class SiteManageContract {

    public interface Presenter {
        /**
         * random 为要站点签名的随机串
         */
        void loadSiteConfig(String serverAddress, String random, DuckSheme scheme);

        void loadSites();

        void loginOutSite(Site site);

        void apiPushAuth(Site site);

        void deleteAllSite();
    }

    public interface View extends BaseView {
        void onGetSiteConfigSuccess(Site site, SitePlugin loginPlugin);

        /**
         * The scheme and server address passed to loadSiteConfig come back here, so the view knows
         * which attempt failed.
         */
        void onGetSiteConfigFailed(String errorCode, String errorInfo, DuckSheme scheme, String serverAddress);

        /**
         * Kept separate from onLoadSitesSuccess, so the view can show an empty state without
         * checking a list.
         */
        void onLoadSitesEmpty();

        void onLoadSitesSuccess(List<Site> sites);

        void onDeleteAllSiteSuccess();
    }
}
