/*
 * Manages the signed-in user's own profile on one site: fetching it, uploading an image, and
 * changing the nickname, avatar or custom fields. Each method runs a named ApiTaskRunner task that
 * calls the site's user or chat API away from the view. The task rebuilds a SiteUser from the
 * returned public profile and custom list, saves it with SiteUserRepository and passes it to
 * mView. The three update methods share one success and one failure callback. uploadImage reports
 * failure through that same failure callback and yields a file id, and changeUserAvatar takes a
 * file id.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckUserSelfContract;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.blankj.utilcode.util.FileIOUtils;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiFileUpload;
import com.bralavex.proto.site.ApiUserProfile;
import com.bralavex.proto.site.ApiUserUpdate;

import java.io.File;

public class DuckUserSelfPresenter extends BasePresenter<DuckUserSelfContract.View>
        implements DuckUserSelfContract.Presenter {

    @Override
    public void getUserProfile(final Site site) {
        ApiTaskRunner.execute("api.user.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) {
                ApiUserProfile.ApiUserProfileResponse response = SiteApiClient.create(site)
                        .getUserApi().profile();

                if (response != null) {
                    SiteUser siteUser = new SiteUser(response.getProfile().getPublic(),
                            response.getProfile().getCustomList());
                    siteUser.setSiteId(site.getRowId());
                    // This path always stores the user's own entry with mute set to false.
                    siteUser.setMute(false);
                    SiteUserRepository.saveUserForSite(siteUser, site);

                    // The own user id lives in site.getExtraConfig(), which DuckWebPresenter.login
                    // fills with the profile's user id, so this reads back the stored row for the
                    // profile just saved.
                    SiteUser user = SiteUserRepository.findUser(site.getRowId(), site.getExtraConfig());
                    return user;
                }

                return null;
            }

            @Override
            protected void onSuccess(SiteUser mySelf) {
                if (mView != null) {
                    // A null from executeTask, meaning no response, skips the callback. onFailure
                    // is empty, so errors stay silent here.
                    if (mySelf != null) {
                        mView.onLoadUserProfileSuccess(mySelf);
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }

    @Override
    public void uploadImage(final File file, final Site site) {

        ApiTaskRunner.execute("api.file.upload", new ApiTaskRunner.ApiTask<Void, Void, String>() {

            @Override
            protected String executeTask(Void... voids) {
                // The whole file is read into a byte array before the upload, so memory use grows
                // with the file size.
                byte[] imgBytes = FileIOUtils.readFile2BytesByChannel(file);
                ApiFileUpload.ApiFileUploadResponse response = SiteApiClient.create(site).getChatApi().upload(imgBytes,
                        Net.FileType.FileImage, false);
                if (response != null) {
                    return response.getFileId();
                }
                // A null response gives an empty file id instead of null, and onSuccess forwards
                // it unchanged, so in that case the view receives an empty id.
                return "";
            }

            @Override
            protected void onSuccess(String imgId) {
                if (mView != null) {
                    mView.onUploadImageSuccess(imgId);
                }

            }

            // An upload failure closes the progress dialog through the update failure callback.
            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) mView.onUpdataUserProfileFailed(e);
            }
        });
    }

    @Override
    public void changeUserNickName(final Site site, final String nickName) {
        ApiTaskRunner.execute("api.user.update", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) {
                // updateNickname, updateAvatar and updateCustom each answer with the full profile,
                // so all three updates rebuild and save the whole user in the same way.
                ApiUserUpdate.ApiUserUpdateResponse apiUserUpdateResponse = SiteApiClient.create(site).getUserApi()
                        .updateNickname(nickName);
                SiteUser zalyUser1 = new SiteUser(apiUserUpdateResponse.getProfile().getPublic(),
                        apiUserUpdateResponse.getProfile().getCustomList());
                // Unlike getUserProfile, no site id or mute flag is set here, and the entity is
                // returned directly without reading it back.
                SiteUserRepository.saveUserForSite(zalyUser1, site);
                return zalyUser1;
            }

            @Override
            protected void onSuccess(SiteUser zalyUser) {
                if (mView != null) {
                    // executeTask either builds an entity or ends with an exception, so a result
                    // that reaches here is never null.
                    mView.onUpdataUserProfileSuccess(zalyUser);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onUpdataUserProfileFailed(e);
                }
            }
        });
    }

    @Override
    public void changeUserAvatar(final Site site, final String fileid) {
        // The avatar is set by a file id, such as the one uploadImage delivers to
        // onUploadImageSuccess.
        ApiTaskRunner.execute("api.user.update", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) {
                ApiUserUpdate.ApiUserUpdateResponse apiUserUpdateResponse = SiteApiClient.create(site).getUserApi()
                        .updateAvatar(fileid);
                SiteUser zalyUser1 = new SiteUser(apiUserUpdateResponse.getProfile().getPublic(),
                        apiUserUpdateResponse.getProfile().getCustomList());
                SiteUserRepository.saveUserForSite(zalyUser1, site);
                return zalyUser1;
            }

            @Override
            protected void onSuccess(SiteUser zalyUser) {
                if (mView != null) {
                    mView.onUpdataUserProfileSuccess(zalyUser);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onUpdataUserProfileFailed(e);
                }
            }
        });
    }

    @Override
    public void updataUserCustom(final Site site, final User.CustomUserProfile customUserProfile) {
        // The custom profile goes out as one message. The saved user is rebuilt from the custom
        // list the server sends back, not from the value sent.
        ApiTaskRunner.execute("api.user.update", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) {
                ApiUserUpdate.ApiUserUpdateResponse apiUserUpdateResponse = SiteApiClient.create(site).getUserApi()
                        .updateCustom(customUserProfile);
                SiteUser zalyUser1 = new SiteUser(apiUserUpdateResponse.getProfile().getPublic(),
                        apiUserUpdateResponse.getProfile().getCustomList());
                SiteUserRepository.saveUserForSite(zalyUser1, site);
                return zalyUser1;
            }

            @Override
            protected void onSuccess(SiteUser zalyUser) {
                if (mView != null) {
                    mView.onUpdataUserProfileSuccess(zalyUser);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onUpdataUserProfileFailed(e);
                }
            }
        });
    }
}
