/*
 * Handles the Me screen's site actions: leaving a site, loading the own profile, muting a site's
 * notifications and fetching a site's config by address. Each action is one named ApiTaskRunner
 * task. removeSite and setSiteSoundOff also build a temporary Site with row id 0 that points at a
 * fixed push-platform address and copies the real site's key, name, site id and API address.
 * onOemGetSiteConfig checks a signature over a random key before using the config. It then either
 * updates the stored site or builds a new unsaved one for the view.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.MeContract;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteTaskRepository;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.Base64Util;
import com.pelravan.zaly.util.SignatureVerifier;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.platform.ApiPushCancel;
import com.bralavex.proto.platform.ApiSiteMute;
import com.bralavex.proto.site.ApiSiteConfig;
import com.bralavex.proto.site.ApiSiteLogout;
import com.bralavex.proto.site.ApiUserProfile;

public class MePresenter extends BasePresenter<MeContract.View> implements MeContract.Presenter {

    @Override
    public void removeSite(final Site site) {
        ApiTaskRunner.execute("api.site.logout",
                new ApiTaskRunner.ApiTask<Void, Void, ApiResult<ApiSiteLogout.ApiSiteLogoutResponse>>() {

            @Override
            protected ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> executeTask(Void... voids) {
                // The site is disabled locally before any network call, so the local change holds
                // even if logout or push cancel fail afterwards.
                SiteManager.disableSite(site);

                ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> apiSiteLogoutResult
                        = SiteApiClient.create(site).getSiteApi().logout();

                // A temporary Site with row id 0 routes the cancel call to the push platform, and
                // its extraConfig carries the own user id copied from the real site.
                Site cancelPushSite = new Site();
                cancelPushSite.setRowId(0L);
                cancelPushSite.setExtraConfig(site.getExtraConfig());
                cancelPushSite.setAlias("http://push.example/push-platform/");
                cancelPushSite.setSiteIdPubkBase64(site.getSiteIdPubkBase642());
                cancelPushSite.setName(site.getName2());
                cancelPushSite.setSiteId(site.getSiteId());
                cancelPushSite.setServerAddressForApi(site.getServerAddressForApi2());

                ApiResult<ApiPushCancel.ApiPushCancelResponse> apiPushCancelResult
                        = SiteApiClient.create(cancelPushSite).getPushApi().cancelPush();

                boolean success = true;
                boolean cancelPushSuccess = true;

                // A null data field in either ApiResult counts as a failure, and any failure
                // stores a pending task with both flags. For example, logout done but push cancel
                // failed saves (site, true, false), while two successes save nothing.
                if (apiSiteLogoutResult.getData() == null) {
                    success = false;
                }
                if (apiPushCancelResult.getData() == null) {
                    cancelPushSuccess = false;
                }

                if (!success || !cancelPushSuccess) {
                    SiteTaskRepository.save(site, success, cancelPushSuccess);
                }
                // onSuccess tells the view the logout succeeded whatever the two flags were. Any
                // unfinished step is left in SiteTaskRepository.
                return apiSiteLogoutResult;
            }

            @Override
            protected void onSuccess(ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> apiSiteLogoutResponseApiResult) {
                if (mView != null) {
                    mView.onLoginOutSuccess();
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }

    @Override
    public void getUserProfile(final Site site) {
        // Follows the same steps as DuckUserSelfPresenter.getUserProfile: save the profile
        // unmuted, then read the stored row back by the user id kept in extraConfig.
        ApiTaskRunner.execute("api.user.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) {
                ApiUserProfile.ApiUserProfileResponse response = SiteApiClient.create(site).getUserApi().profile();

                if (response != null) {
                    SiteUser siteUser = new SiteUser(response.getProfile().getPublic(),
                            response.getProfile().getCustomList());
                    siteUser.setSiteId(site.getRowId());
                    siteUser.setMute(false);
                    SiteUserRepository.saveUserForSite(siteUser, site);
                    SiteUser user = SiteUserRepository.findUser(site.getRowId(), site.getExtraConfig());
                    return user;
                }

                return null;
            }

            @Override
            protected void onSuccess(SiteUser mySelf) {
                if (mView != null && mySelf != null) {
                    mView.onLoadUserProfileSuccess(mySelf);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }

    @Override
    public void setSiteSoundOff(final Site site, boolean isSoundOff) {
        ApiTaskRunner.execute("api.site.mute",
                new ApiTaskRunner.ApiTask<Void, Void, ApiSiteMute.ApiSiteMuteResponse>() {

            @Override
            protected ApiSiteMute.ApiSiteMuteResponse executeTask(Void... voids) {
                // Unlike the logout copy, this temporary site gets no extraConfig. The user id is
                // passed to mute as an argument instead, together with the real site's id and the
                // on/off flag.
                Site pushServiceSite = new Site();
                pushServiceSite.setRowId(0L);
                pushServiceSite.setAlias("http://push.example/push-platform/");
                pushServiceSite.setSiteIdPubkBase64(site.getSiteIdPubkBase642());
                pushServiceSite.setName(site.getName2());
                pushServiceSite.setSiteId(site.getSiteId());
                pushServiceSite.setServerAddressForApi(site.getServerAddressForApi2());

                ApiSiteMute.ApiSiteMuteResponse siteMuteResponse = SiteApiClient.create(pushServiceSite).getSiteApi()
                        .mute(pushServiceSite.getSiteId(), site.getExtraConfig(), isSoundOff);
                return siteMuteResponse;
            }

            @Override
            protected void onSuccess(ApiSiteMute.ApiSiteMuteResponse siteMuteResponse) {
                if (mView != null) {
                    mView.onApiSiteMuteSuccess();
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onApiSiteMuteFailed(e);
                }
            }
        });
    }

    @Override
    public void onOemGetSiteConfig(final String address) {
        // The random key is made before the task, so the request and the later signature check
        // both see the same value.
        final String randomKey = TimeFormatter.randomString(8);

        ApiTaskRunner.execute("api.site.config", new ApiTaskRunner.ApiTask<Void, Void,
                ApiResult<ApiSiteConfig.ApiSiteConfigResponse>>() {

            @Override
            protected ApiResult<ApiSiteConfig.ApiSiteConfigResponse> executeTask(Void... voids) {
                // A bare Site with only an address and row id 0 is enough to call config on a site
                // that is not stored yet.
                Site site = new Site();
                site.setServerAddressForApi(address);
                site.setRowId(0L);
                ApiResult<ApiSiteConfig.ApiSiteConfigResponse> apiSiteConfigResponse
                        = SiteApiClient.create(site).getSiteApi().config(randomKey);
                return apiSiteConfigResponse;
            }

            @Override
            protected void onSuccess(ApiResult<ApiSiteConfig.ApiSiteConfigResponse> apiSiteConfigResponseApiResult) {
                ApiSiteConfig.ApiSiteConfigResponse data = apiSiteConfigResponseApiResult.getData();
                if (data != null) {
                    // validate
                    boolean validate = SignatureVerifier.getInstance().verify(
                            data.getConfig().getSiteIdPubkBase64(),
                            randomKey,
                            data.getRandomSignBase64());
                    if (!validate) {
                        if (mView != null) {
                            mView.onGetSiteConfigFailed(apiSiteConfigResponseApiResult.getErrorCode(),
                                    apiSiteConfigResponseApiResult.getErrorMessage());
                        }
                        return;
                    }

                    String siteIdPubKey = data.getConfig().getSiteIdPubkBase64();
                    // The existing site is looked up by its code, the Base64 of the public key text.
                    Site site = SiteManager.findActiveSiteByHost(Base64Util.encode(siteIdPubKey));

                    SitePlugin sitePlugin = null;

                    // Unknown site: an unsaved Site with status 0 is built from the config. The
                    // plugin version is the number of the first usage type; an empty usage type
                    // list leaves it unset.
                    if (site == null) {
                        // first online
                        site = new Site(data);
                        site.setRowId(0L);
                        site.setStatus(0);
                        sitePlugin = new SitePlugin(data.getLoginPluginProfile());
                        if (!data.getLoginPluginProfile().getUsageTypesList().isEmpty()) {
                            sitePlugin.setVersion(data.getLoginPluginProfile().getUsageTypesList()
                                    .get(0).getNumber());
                        }
                    } else {
                        // A known site takes the new config and is saved with the session validity
                        // the server reports, and its plugin is tied to that stored site.
                        site.applyConfig(data);
                        SiteManager.saveSite(site, data.getIsSessionValid());
                        sitePlugin = new SitePlugin(data.getLoginPluginProfile(), site);
                    }

                    if (mView != null) {
                        mView.onGetSiteConfigSuccess(site, sitePlugin);
                    }
                } else {
                    if (mView != null) {
                        mView.onGetSiteConfigFailed(apiSiteConfigResponseApiResult.getErrorCode(),
                                apiSiteConfigResponseApiResult.getErrorMessage());
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    // With no result at all, the view gets the no.response.return code and an
                    // empty message.
                    mView.onGetSiteConfigFailed("no.response.return", "");
                }
            }
        });
    }

}
