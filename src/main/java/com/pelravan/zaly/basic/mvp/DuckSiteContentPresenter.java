/*
 * Handles account actions on one site: logging out, changing nickname or avatar, uploading an
 * image file, and muting the site's notifications. Each action runs on ApiTaskRunner and calls the
 * site's API in executeTask; the others report to the attached view from onSuccess or onFailure,
 * while logout reports nothing. Logout and mute also talk to a push platform by building a second
 * Site object that copies the real site's identity and address, and logout stores a pending task
 * when either of its two calls got no response. Profile changes are written to the local user
 * table before the view hears of them.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.basic.mvp.contract.DuckSiteContentContract;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteTaskRepository;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.FileIOUtils;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.platform.ApiPushCancel;
import com.bralavex.proto.platform.ApiSiteMute;
import com.bralavex.proto.site.ApiFileUpload;
import com.bralavex.proto.site.ApiSiteLogout;
import com.bralavex.proto.site.ApiUserUpdate;

import java.io.File;

public class DuckSiteContentPresenter extends BasePresenter<DuckSiteContentContract.View>
        implements DuckSiteContentContract.Presenter {

    @Override
    public void loginOutSite(final Site site) {
        ApiTaskRunner.execute("api.site.logout", new ApiTaskRunner.ApiTask<Void, Void, ApiResult<ApiSiteLogout.ApiSiteLogoutResponse>>() {

            @Override
            protected ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> executeTask(Void... voids) {
                // The site is disabled locally before any network call, so it stays disabled even
                // if both remote calls then fail.
                SiteManager.disableSite(site);

                ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> result = SiteApiClient.create(site).getSiteApi().logout();
                // A separate Site describes the push platform: row id 0, the fixed push URL as
                // alias, and the real site's id, public key, name, extra config and API address;
                // the cancel request goes through a client built from this object rather than from
                // the site itself.
                Site pushSite = new Site();
                pushSite.setRowId(0l);
                pushSite.setExtraConfig(site.getExtraConfig());
                pushSite.setAlias("http://push.example/push-platform/");
                pushSite.setSiteIdPubkBase64(site.getSiteIdPubkBase642());
                pushSite.setName(site.getName2());
                pushSite.setSiteId(site.getSiteId());
                pushSite.setServerAddressForApi(site.getServerAddressForApi2());
                ApiResult<ApiPushCancel.ApiPushCancelResponse> pushCancelresult = SiteApiClient.create(pushSite).getPushApi().cancelPush();
                // 把退出登录的结果进行持久化
                boolean siteLogOutFinish = null != result.getResponse() ? true : false;
                // A step counts as finished only when its ApiResult carries a non-null response.
                boolean pushCancelFinish = null != pushCancelresult.getResponse() ? true : false;
                // 持久化退出结果
                if (!(siteLogOutFinish && pushCancelFinish)) {
                    // Only partial or failed logouts are stored, with one flag per step; when both
                    // steps finished nothing is written.
                    SiteTaskRepository.save(site, siteLogOutFinish, pushCancelFinish);
                }
                // The logout result is returned but onSuccess ignores it, so the view gets no
                // callback either way.
                return result;
            }

            @Override
            protected void onSuccess(ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> apiSiteLogoutResponseApiResult) {
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }


    // [user.update]更新用户昵称
    @Override
    public void changeUserNickName(final Site site, String nickName) {
        ApiTaskRunner.execute("api.user.update", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void... voids) {
                // The server replies with the updated profile; the local user is rebuilt from its
                // public part and custom list and saved for this site, so the view receives the
                // profile from the response, not the nickname passed in.
                ApiUserUpdate.ApiUserUpdateResponse apiUserUpdateResponse = SiteApiClient.create(site).getUserApi().updateNickname(nickName);
                SiteUser siteUser = new SiteUser(apiUserUpdateResponse.getProfile().getPublic(), apiUserUpdateResponse.getProfile().getCustomList());
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                if (mView != null) {
                    mView.onChangeUserNickNameSuccess(siteUser);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onChangeUserNickNameFailed(e);
                }
            }
        });
    }

    @Override
    public void changeUserAvatar(final Site site, final String fileid) {
        ApiTaskRunner.execute("api.user.update", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void... voids) {
                // Takes a file id rather than image data; the profile in the response is saved
                // locally and passed on, just as for a nickname change.
                ApiUserUpdate.ApiUserUpdateResponse apiUserUpdateResponse = SiteApiClient.create(site)
                        .getUserApi().updateAvatar(fileid);
                SiteUser siteUser = new SiteUser(apiUserUpdateResponse.getProfile().getPublic(), apiUserUpdateResponse.getProfile().getCustomList());
                SiteUserRepository.saveUserForSite(siteUser, site);
                return siteUser;
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                if (mView != null) {
                    mView.onChangeUserAvatarSuccess(siteUser);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onChangeUserAvatarFailed(e);
                }
            }
        });
    }

    @Override
    public void uploadImage(final File file, final Net.FileType fileType, final Site site, final boolean isMessageFile) {
        ApiTaskRunner.execute("api.file.upload", new ApiTaskRunner.ApiTask<Void, Void, ApiFileUpload.ApiFileUploadResponse>() {
            @Override
            protected ApiFileUpload.ApiFileUploadResponse executeTask(Void... voids) {
                // The whole file is read into memory as one byte array before the upload;
                // isMessageFile is passed through unchanged to the chat API.
                return SiteApiClient.create(site).getChatApi()
                        .uploadFile(FileIOUtils.readFile2BytesByChannel(file)
                                , fileType
                                , isMessageFile);

            }

            @Override
            protected void onSuccess(ApiFileUpload.ApiFileUploadResponse apiFileUploadResponse) {
                if (mView != null) {
                    mView.onUploadImageSuccess(apiFileUploadResponse);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onUploadImageFailed(e);
                }
            }
        });
    }

    @Override
    public void setSiteSoundOff(final Site site, final boolean isSoundOff) {
        ApiTaskRunner.execute("api.site.mute", new ApiTaskRunner.ApiTask<Void, Void, ApiSiteMute.ApiSiteMuteResponse>() {
            @Override
            protected ApiSiteMute.ApiSiteMuteResponse executeTask(Void... voids) {
                // Built like the push site used at logout, except that extra config is not set on
                // it; it goes instead as an argument to siteMute, together with the site id and
                // the mute flag.
                Site pushSite = new Site();
                pushSite.setRowId(0l);
                pushSite.setAlias("http://push.example/push-platform/");
                pushSite.setSiteIdPubkBase64(site.getSiteIdPubkBase642());
                pushSite.setName(site.getName2());
                pushSite.setSiteId(site.getSiteId());
                pushSite.setServerAddressForApi(site.getServerAddressForApi2());
                ApiSiteMute.ApiSiteMuteResponse response = SiteApiClient.create(pushSite).getSiteApi().siteMute(pushSite.getSiteId(), site.getExtraConfig(), isSoundOff);
                return response;
            }

            @Override
            protected void onSuccess(ApiSiteMute.ApiSiteMuteResponse apiSiteMuteResponse) {
                if (mView != null) {
                    // Only success is reported; the contents of the mute response are not used.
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
}
