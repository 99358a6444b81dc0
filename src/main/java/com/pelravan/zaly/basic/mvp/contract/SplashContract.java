/*
 * Declares the splash screen's site config load and push authorisation.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;

/**
 * 启动页：取当前站点的配置，决定进主界面还是登录页
 */
public class SplashContract {

    public interface Presenter {
        /**
         * Takes a siteId with the address, whereas SiteManageContract passes a random string and a
         * scheme.
         */
        void loadSiteConfig(String serverAddress, String siteId);

        void apiPushAuth(Site site);
    }

    public interface View extends BaseView {
        void onGetSiteConfigSuccess(Site site, SitePlugin loginPlugin);

        /**
         * Failure passes error code and info strings.
         */
        void onGetSiteConfigFailed(String errorCode, String errorInfo);
    }
}
