/*
 * Fetches a server's config for the splash screen, checks the response signature against a random
 * value chosen for each request, and hands the resulting site and login plugin to the view held in
 * mView. executeTask builds a throwaway row-0 Site only to create the API client. onSuccess
 * verifies the signature, then either builds a new unsaved Site or updates and saves the stored
 * one found by public key. Unlike the site management flow, it does no pending-site cleanup and
 * starts no push authentication.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.Base64Util;
import com.pelravan.zaly.util.SignatureVerifier;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.basic.mvp.contract.SplashContract;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.site.ApiSiteConfig;

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    Site newSite;

    @Override
    public void loadSiteConfig(String serverIp, String siteId) {
        // The server must sign this fresh 8-character value. A response whose signature fails is
        // reported to the view as a failure.
        final String clientRandom = TimeFormatter.randomString(8);
        ApiTaskRunner.execute("api.site.config", new ApiTaskRunner.ApiTask<Void, Void, ApiResult<ApiSiteConfig.ApiSiteConfigResponse>>() {

            @Override
            protected ApiResult<ApiSiteConfig.ApiSiteConfigResponse> executeTask(Void... voids) {
                Site site = new Site();
                site.setServerAddressForApi(serverIp);
                site.setRowId(0L);

                SiteApiClient siteApiClient = SiteApiClient.create(site);
                // clientRandom is captured by the anonymous task, so the value sent here is the
                // same one verified in onSuccess.
                return siteApiClient.getSiteApi().getSiteConfig(clientRandom);
            }

            @Override
            protected void onSuccess(ApiResult<ApiSiteConfig.ApiSiteConfigResponse> result) {
                ApiSiteConfig.ApiSiteConfigResponse configResponse = result.getData();
                if (configResponse != null) {
                    boolean isVerify = SignatureVerifier.getInstance().verify(configResponse.getConfig().getSiteIdPubkBase64(), clientRandom, configResponse.getRandomSignBase64());
                    if (!isVerify) {
                        if (mView != null) {
                            mView.onGetSiteConfigFailed(result.getErrorCode(), result.getErrorInfo());
                        }
                        return;
                    }
                    // The Base64Util encoding of the config's public key is the lookup key for a
                    // stored active site.
                    String siteIdPubkBase64 = Base64Util.encode(configResponse.getConfig().getSiteIdPubkBase64());
                    Site site = SiteManager.findActiveSiteByHost(siteIdPubkBase64);
                    SitePlugin site_plugin = null;
                    // A new site gets row id 0 and status 0 and is only handed to the view, not
                    // saved here.
                    if (site == null) {
                        site = new Site(configResponse);
                        site.setRowId(0L);
                        site.setStatus(0);
                        site_plugin = new SitePlugin(configResponse.getLoginPluginProfile());
                        // The plugin version is the number of the first usage type. An empty usage
                        // type list leaves the version unset.
                        if (!configResponse.getLoginPluginProfile().getUsageTypesList().isEmpty()) {
                            // Example: if the first usage type has enum number 2, the plugin
                            // version becomes 2; later entries in the list are not looked at.
                            site_plugin.setVersion(configResponse.getLoginPluginProfile().getUsageTypesList().get(0).getNumber());
                        }
                    } else {
                        // A stored site takes the new config and is saved with the response's
                        // session-valid flag, and its plugin is built against that site.
                        site.applyConfig(configResponse);
                        SiteManager.saveSite(site, configResponse.getIsSessionValid());
                        site_plugin = new SitePlugin(configResponse.getLoginPluginProfile(), site);
                    }

                    if (mView != null) {
                        mView.onGetSiteConfigSuccess(site, site_plugin);
                    }
                } else {
                    // With no data, the result's error code and info go to the view.
                    if (mView != null) {
                        mView.onGetSiteConfigFailed(result.getErrorCode(), result.getErrorInfo());
                    }
                }

            }

            @Override
            protected void onFailure(TaskException exception) {
                // No response at all is reported under the fixed code no.response.return with
                // empty info.
                if (mView != null) {
                    mView.onGetSiteConfigFailed("no.response.return", "");
                }
            }
        });
    }

    @Override
    public void apiPushAuth(Site site) {

    }


}
