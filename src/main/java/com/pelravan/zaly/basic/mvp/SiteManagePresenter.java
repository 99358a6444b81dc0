/*
 * Drives the site management screen by fetching and checking a site's config, listing stored
 * sites, and logging sites out locally, on the site server and on the push server. Network work
 * runs in ApiTaskRunner tasks, and whatever executeTask returns is handed to onSuccess; results go
 * to the view held in mView, which every callback that uses it checks for null first. Site rows
 * are read and written through SiteManager. When a site logout or push cancel returns no data,
 * SiteTaskRepository records which of the two calls got data. loadSiteConfig starts apiPushAuth
 * for a site that is already stored, and both logout paths disable sites before any network call.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.Base64Util;
import com.pelravan.zaly.util.SignatureVerifier;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.basic.mvp.contract.SiteManageContract;
import com.pelravan.zaly.bean.DuckSheme;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteTaskRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.SPUtils;
import com.bralavex.proto.platform.ApiPushAuth;
import com.bralavex.proto.platform.ApiPushCancel;
import com.bralavex.proto.platform.Common;
import com.bralavex.proto.site.ApiSiteConfig;
import com.bralavex.proto.site.ApiSiteLogout;

import java.util.List;

/**
 * Declares no fields of its own; each request works on the Site objects passed in or read from
 * SiteManager, plus the inherited mView.
 */
public class SiteManagePresenter extends BasePresenter<SiteManageContract.View> implements SiteManageContract.Presenter {

    /**
     * Before asking serverIp for its config, tries to log out every pending site. The siteId
     * string sent in the request is also the value whose signature the response must carry. shceme
     * and serverIp are only handed back to the view in the failure callbacks.
     */
    @Override
    public void loadSiteConfig(String serverIp, String siteId, DuckSheme shceme) {
        ApiTaskRunner.execute("api.site.config", new ApiTaskRunner.ApiTask<Void, Void, ApiResult<ApiSiteConfig.ApiSiteConfigResponse>>() {

            @Override
            protected ApiResult<ApiSiteConfig.ApiSiteConfigResponse> executeTask(Void... voids) {
                /**
                 * 主动清理挂起的站点
                 */
                List<Site> mPendingSites = SiteManager.listPendingSites();
                // Each pending site gets its own client. A logout that returns no data leaves that
                // row unremoved, and the loop goes on to the next site.
                for (Site site : mPendingSites) {
                    SiteApiClient siteApiClient = SiteApiClient.create(site);
                    ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> apiResult = siteApiClient.getSiteApi().logout();
                    ApiSiteLogout.ApiSiteLogoutResponse logoutResponse = apiResult.getData();
                    if (logoutResponse != null) {
                        SiteManager.removeSite(site.getRowId());
                    }
                }

                // A bare Site holding only the server address and row id 0 is enough to build a
                // client for a server that may not be stored yet; this object is never saved.
                Site site = new Site();
                site.setServerAddressForApi(serverIp);
                site.setRowId(0L);

                SiteApiClient siteApiClient = SiteApiClient.create(site);
                // siteId is sent as the value to be signed, and onSuccess checks the returned
                // signature against this same siteId.
                return siteApiClient.getSiteApi().getSiteConfig(siteId);
            }

            @Override
            protected void onSuccess(ApiResult<ApiSiteConfig.ApiSiteConfigResponse> result) {
                // With no data, the else branch reports the result's own error code and info to
                // the view.
                ApiSiteConfig.ApiSiteConfigResponse configResponse = result.getData();
                if (configResponse != null) {
                    // If the signature does not verify, the view is told of a failure.
                    boolean isVerify = SignatureVerifier.getInstance().verify(configResponse.getConfig().getSiteIdPubkBase64(), siteId, configResponse.getRandomSignBase64());
                    if (!isVerify) {
                        if (mView != null) {
                            mView.onGetSiteConfigFailed(result.getErrorCode(), result.getErrorInfo(), shceme, serverIp);
                        }
                        return;
                    }
                    // The key passed to findActiveSiteByHost is the Base64Util encoding of the
                    // config's site public key, not serverIp.
                    String siteIdPubkBase64 = Base64Util.encode(configResponse.getConfig().getSiteIdPubkBase64());
                    Site site = SiteManager.findActiveSiteByHost(siteIdPubkBase64);

                    SitePlugin site_plugin = null;
                    // For an unknown site, a fresh Site is built from the response with row id 0
                    // and status 0 and is not saved here; its plugin is built from the login
                    // profile alone.
                    if (site == null) {
                        /**
                         * 根据API返回内容重新创建一个Site
                         */
                        site = new Site(configResponse);
                        site.setRowId(0L);
                        site.setStatus(0);
                        site_plugin = new SitePlugin(configResponse.getLoginPluginProfile());
                    } else {
                        /**
                         * 当老用户时，更新用户的消息免打扰
                         */
                        apiPushAuth(site);
                        // applyConfig and then saveSite store the new config together with the
                        // response's session-valid flag. The apiPushAuth task started above holds
                        // this same Site object and saves it again, with false, when its own reply
                        // arrives.
                        site.applyConfig(configResponse);
                        SiteManager.saveSite(site, configResponse.getIsSessionValid());
                        site_plugin = new SitePlugin(configResponse.getLoginPluginProfile(), site);
                    }

                    if (mView != null) {
                        mView.onGetSiteConfigSuccess(site, site_plugin);
                    }
                } else {
                    if (mView != null) {
                        mView.onGetSiteConfigFailed(result.getErrorCode(), result.getErrorInfo(), shceme, serverIp);
                    }
                }

            }

            @Override
            protected void onFailure(TaskException exception) {
                // No response at all is reported under the fixed code no.response.return with
                // empty info.
                if (mView != null) {
                    mView.onGetSiteConfigFailed("no.response.return", "", shceme, serverIp);
                }
            }
        });
    }

    /**
     * Runs on the calling thread and reads the stored sites straight from SiteManager. An empty
     * list goes to onLoadSitesEmpty and any other list to onLoadSitesSuccess; nothing is sent when
     * mView is null.
     */
    @Override
    public void loadSites() {
        List<Site> sites = SiteManager.listDistinctSites();
        if (mView != null) {
            if (sites.isEmpty()) {
                mView.onLoadSitesEmpty();
            } else {
                mView.onLoadSitesSuccess(sites);
            }
        }
    }

    /**
     * Neither callback reports to the view, so the caller learns nothing of the outcome; steps
     * that got no data are recorded through SiteTaskRepository instead.
     */
    @Override
    public void loginOutSite(final Site site) {
        ApiTaskRunner.execute("api.site.logout", new ApiTaskRunner.ApiTask<Void, Void, ApiResult<ApiSiteLogout.ApiSiteLogoutResponse>>() {
            @Override
            protected void onSuccess(ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> result) {

            }

            @Override
            protected void onFailure(TaskException exception) {

            }

            @Override
            protected ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> executeTask(Void... voids) {
            /*
            1、本地先变状态为注销
            2、告诉站点注销
            3、告诉push注销
             */
                SiteManager.disableSite(site);

                // The site is already disabled locally before this logout call, so it stays off
                // even if the server cannot be reached.
                SiteApiClient siteApiClient = SiteApiClient.create(site);
                ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> apiResult = siteApiClient.getSiteApi().logout();

                //告诉后台，推送取消了
                Site pushSite = new Site();
                // The push request goes through a separate Site copy with row id 0, the fixed push
                // alias and values from the real site's ...2 getters. These setters act only on
                // the copy, so the real site's fields stay as they were.
                pushSite.setRowId(0L);
                pushSite.setExtraConfig(site.getExtraConfig());
                pushSite.setAlias("http://push.example/push-platform/");
                pushSite.setSiteIdPubkBase64(site.getSiteIdPubkBase642());
                pushSite.setName(site.getName2());
                pushSite.setSiteId(site.getSiteId());
                pushSite.setServerAddressForApi(site.getServerAddressForApi2());

                SiteApiClient pushApiClient = SiteApiClient.create(pushSite);
                ApiResult<ApiPushCancel.ApiPushCancelResponse> result = pushApiClient.getPushApi().cancelPush();

                // A call counts as successful when its result has data. Example: if logout returns
                // data but cancelPush does not, save(site, true, false) is called; when both have
                // data, nothing is saved.
                boolean isDisableSite = apiResult.getData() != null;
                boolean isCancelPush = result.getData() != null;
                if (!isDisableSite || !isCancelPush) {
                    SiteTaskRepository.save(site, isDisableSite, isCancelPush);
                }

                // Only the site logout result is returned; the push result is used just for the
                // record above.
                return apiResult;
            }
        });
    }


    /**
     * Authenticates with the push server using the stored push token. On a reply, it copies the
     * reply's mute flag into site through setSelected and saves the site with false.
     */
    @Override
    public void apiPushAuth(final Site site) {
        ApiTaskRunner.execute("api.push.auth", new ApiTaskRunner.ApiTask<Void, Void, ApiPushAuth.ApiPushAuthResponse>() {
            @Override
            protected ApiPushAuth.ApiPushAuthResponse executeTask(Void... voids) {
                //向推送服务器认证
                Site pushSite = new Site();
                pushSite.setRowId(0L);
                pushSite.setExtraConfig(site.getExtraConfig());
                pushSite.setAlias("http://push.example/push-platform/");
                pushSite.setSiteIdPubkBase64(site.getSiteIdPubkBase642());
                pushSite.setName(site.getName2());
                pushSite.setSiteId(site.getSiteId());
                pushSite.setServerAddressForApi(site.getServerAddressForApi2());

                String siteUserId = "";
                // In an OEM build the stored token is prefixed; for example, a token abc is sent
                // as oem_abc.
                if (DuckChatApp.getInstance().isOem()) {
                    siteUserId = "oem_" + SPUtils.getInstance().getString("push_token");
                } else {
                    siteUserId = SPUtils.getInstance().getString("push_token");
                }
                // The stored token type number is converted with the protobuf forNumber, which
                // yields null for a number that matches no enum value.
                int pushTokenType = SPUtils.getInstance().getInt("push_token_type");
                SiteApiClient pushApiClient = SiteApiClient.create(pushSite);
                ApiPushAuth.ApiPushAuthResponse apiResult = pushApiClient.getPushApi().pushAuth(siteUserId, Common.PushTokenType.forNumber(pushTokenType));
                return apiResult;
            }

            @Override
            protected void onSuccess(ApiPushAuth.ApiPushAuthResponse result) {
                // A null response is ignored, and so is a failure, so the stored mute setting is
                // left as it was in both cases.
                if (result != null) {
                    site.setSelected(result.getSiteIsMute());
                    SiteManager.saveSite(site, false);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {

            }
        });
    }

    /**
     * First disables every active site, then runs logout and push cancel for each site; the view
     * is notified on the main thread once all of them are done.
     */
    @Override
    public void deleteAllSite() {
        ApiTaskRunner.execute("api.file.upload", new ApiTaskRunner.ApiTask<Void, Void, Integer>() {

            @Override
            protected Integer executeTask(Void... voids) {
                // All active sites are disabled in a first pass, so none is left active if a
                // network call in the second pass stops the task.
                List<Site> sites = SiteManager.listActiveSites();
                for (Site site : sites) {
                    SiteManager.disableSite(site);
                }

                // For each site, this runs a logout, then a push cancel through a row-0 copy built
                // as in loginOutSite, and writes a SiteTaskRepository record when either call
                // returned no data.
                for (Site site : sites) {
                    SiteApiClient siteApiClient = SiteApiClient.create(site);
                    ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> apiResult = siteApiClient.getSiteApi().logout();

                    //告诉后台，推送取消了
                    Site pushSite = new Site();
                    pushSite.setRowId(0L);
                    pushSite.setExtraConfig(site.getExtraConfig());
                    pushSite.setAlias("http://push.example/push-platform/");
                    pushSite.setSiteIdPubkBase64(site.getSiteIdPubkBase642());
                    pushSite.setName(site.getName2());
                    pushSite.setSiteId(site.getSiteId());
                    pushSite.setServerAddressForApi(site.getServerAddressForApi2());

                    SiteApiClient pushApiClient = SiteApiClient.create(pushSite);
                    ApiResult<ApiPushCancel.ApiPushCancelResponse> result = pushApiClient.getPushApi().cancelPush();

                    boolean isDisableSite = apiResult.getData() != null;
                    boolean isCancelPush = result.getData() != null;
                    if (!isDisableSite || !isCancelPush) {
                        SiteTaskRepository.save(site, isDisableSite, isCancelPush);
                    }

                    ApiSiteLogout.ApiSiteLogoutResponse logoutResponse = apiResult.getData();
                    // A site row is removed only when the logout above returned data. Otherwise it
                    // stays disabled locally.
                    if (logoutResponse != null) {
                        SiteManager.removeSite(site.getRowId());
                    }

                }

                // onSuccess ignores this value and only notifies the view.
                return 1;
            }

            @Override
            protected void onSuccess(Integer result) {
                if (mView != null) {
                    mView.onDeleteAllSiteSuccess();
                }
            }

            // A failure is not reported, so the view gets no callback in that case.
            @Override
            protected void onFailure(TaskException exception) {

            }
        });
    }
}
