/*
 * Declares loading a site's plugins from the local cache or from the site, both answered by one
 * success callback.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;

import java.util.List;

/**
 * 站点插件列表（首页用途的插件）
 */
public class DuckPluginListContract {

    public interface Presenter {
        void loadPluginsFromCache(Site site);

        void loadPlugins(Site site);
    }

    public interface View extends BaseView {
        /**
         * The contract has no failure callback.
         */
        void loadPluginsSuccess(List<SitePlugin> plugins);
    }
}
