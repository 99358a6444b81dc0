/*
 * Supplies a site's plugin list to the view from two sources. loadPluginsFromCache reads stored
 * plugins on the calling thread, and loadPlugins fetches the current list from the site's API in
 * an ApiTaskRunner task and delivers it through the same view method.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckPluginListContract;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.core.Plugin;

import java.util.ArrayList;
import java.util.List;

public class DuckPluginListPresenter extends BasePresenter<DuckPluginListContract.View>
        implements DuckPluginListContract.Presenter {
    @Override
    public void loadPluginsFromCache(Site site) {
        List<SitePlugin> plugins = SitePluginManager.listPlugins(site.getId().longValue(), 1);
        // An empty cache leaves the view untouched instead of sending it an empty list.
        if (mView != null && !plugins.isEmpty()) {
            mView.loadPluginsSuccess(plugins);
        }
    }

    @Override
    public void loadPlugins(final Site site) {
        // Cancelling under the same key first keeps repeated calls from stacking up requests for
        // the same list.
        ApiTaskRunner.cancelTask("api.plugin.list");
        ApiTaskRunner.runTask("api.plugin.list", new ApiTaskRunner.ApiTask<Void, Void, List<SitePlugin>>() {
            @Override
            protected List<SitePlugin> executeTask(Void... params) {
                List<SitePlugin> plugins = new ArrayList<>();
                // Asks for plugins of usage type PluginUsageIndex and wraps each profile with its
                // site; the fetched list is not stored through SitePluginManager here.
                List<Plugin.PluginProfile> profileList = SiteApiClient.create(site).getPluginApi().getPluginList(Plugin.PluginUsageType.PluginUsageIndex).getListList();
                for (Plugin.PluginProfile profile : profileList) {
                    plugins.add(new SitePlugin(profile, site));
                }
                return plugins;
            }

            @Override
            protected void onSuccess(List<SitePlugin> success) {
                if (mView != null && success != null) {
                    mView.loadPluginsSuccess(success);
                }
            }

            // Failures are ignored, so the view gets no call and keeps whatever it last showed.
            @Override
            protected void onFailure(TaskException exception) {
            }
        });
    }
}
