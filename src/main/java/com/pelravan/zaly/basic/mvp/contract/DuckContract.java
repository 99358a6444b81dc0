/*
 * Pairs presenter requests for a site's config, its plugins from the server or from cache, and
 * push authentication with view callbacks for each outcome. The config success callback takes a
 * boolean of the same name as the isForceUpdateStatus flag of loadSiteConfig.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;

public class DuckContract {

    public interface Presenter {

        void loadSiteConfig(Site site, String host, boolean isForceUpdateStatus);

        void loadPlugins(Site site);

        void loadPluginsFromCache(Site site);

        void apiPushAuth(Site site);
    }

    public interface View extends BaseView {

        void onGetSiteConfigSuccess(Site site, boolean isForceUpdateStatus);

        void onGetSiteConfigUnVailed();

        void onGetSiteConfigFailed();

        void loadPluginsSuccess();

        void loadPluginsFailed(TaskException e);

        void onPushAuthSuccess();

        /**
         * Cached plugins arrive together with their Site; loadPluginsFromCacheEmpty is the
         * separate callback for the case with none.
         */
        void loadPluginsFromCacheSuccess(List<SitePlugin> plugins, Site site);

        void loadPluginsFromCacheEmpty();

    }
}
