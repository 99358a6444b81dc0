/*
 * Declares the Me page's calls and the callbacks that answer them.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;

/**
 * “我”页面：退出站点、自己的资料、站点免打扰、OEM 模式下按地址重新取站点配置。
 */
public class MeContract {

    public interface Presenter {
        void removeSite(Site site);

        void getUserProfile(Site site);

        void setSiteSoundOff(Site site, boolean isSoundOff);

        /**
         * Takes only an address; the site built from that config comes back in
         * onGetSiteConfigSuccess together with a plugin.
         */
        void onOemGetSiteConfig(String address);
    }

    public interface View extends BaseView {
        void onLoadUserProfileSuccess(SiteUser siteUser);

        void onApiSiteMuteSuccess();

        void onApiSiteMuteFailed(TaskException exception);

        /**
         * Answers removeSite; the contract has no failure callback for it or for getUserProfile.
         */
        void onLoginOutSuccess();

        void onGetSiteConfigSuccess(Site site, SitePlugin plugin);

        void onGetSiteConfigFailed(String errorCode, String errorInfo);
    }
}
