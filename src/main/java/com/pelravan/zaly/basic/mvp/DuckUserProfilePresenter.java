/*
 * Drives a friend's profile screen for one site. Each public method starts a named background task
 * through ApiTaskRunner that calls the site's friend API and writes the result to
 * SiteUserRepository before the view hears of it. Profile load and both updates rebuild a SiteUser
 * from the returned profile and custom fields, copy its mute flag and relation value, save it for
 * the site and hand it to the view. Deletion instead edits the cached user. The view is reached
 * through mView in onSuccess only while mView is non-null, and only deletion reports failures to
 * it.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckUserProfileContract;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.site.ApiFriendDelete;
import com.bralavex.proto.site.ApiFriendProfile;
import com.bralavex.proto.site.ApiFriendUpdate;

public class DuckUserProfilePresenter extends BasePresenter<DuckUserProfileContract.View>
        implements DuckUserProfileContract.Presenter {

    @Override
    public void loadUserProfile(final Site site, final String userId) {
        // The task takes no input and yields a SiteUser. A null response, or one without a
        // profile, gives null, and then no view callback fires, so the screen keeps what it
        // showed.
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) {
                ApiFriendProfile.ApiFriendProfileResponse response =
                        SiteApiClient.create(site).getFriendApi().profile(userId);
                if (response != null && response.getProfile() != null) {
                    SiteUser zalyUser =
                            new SiteUser(response.getProfile().getProfile(), response.getProfile().getCustomList());
                    // The mute flag and the numeric relation value come from the server.
                    zalyUser.setMute(response.getProfile().getMute());
                    zalyUser.setRelation(response.getProfile().getRelationValue());
                    // Saving before returning means the cached copy already matches what the view
                    // will receive.
                    SiteUserRepository.saveUserForSite(zalyUser, site);
                    return zalyUser;
                }
                return null;
            }

            @Override
            protected void onSuccess(SiteUser zalyUser) {
                if (mView != null) {
                    // Null is the not-found result from executeTask and is dropped silently.
                    // Because onFailure is empty too, a failed load leaves the view without any
                    // callback.
                    if (zalyUser != null) {
                        mView.onLoadUserProfileSuccess(zalyUser);
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }

    @Override
    public void updateFriendProfileNickName(final Site site, final String userId, final String nickName) {
        // Both update methods share this task name and the success callback
        // onUpdateFriendProfileSuccess, so the callback alone does not tell the view whether the
        // nickname or the mute flag changed. The String argument selects the nickname overload of
        // update.
        ApiTaskRunner.execute("api.friend.update", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) throws Exception, NetException {
                ApiFriendUpdate.ApiFriendUpdateResponse apiFriendUpdateResponse = SiteApiClient.create(site)
                        .getFriendApi().update(userId, nickName);

                if (apiFriendUpdateResponse != null && apiFriendUpdateResponse.getProfile() != null) {
                    SiteUser siteUser = new SiteUser(apiFriendUpdateResponse.getProfile().getProfile(),
                            apiFriendUpdateResponse.getProfile().getCustomList());
                    // Of the two update paths, only this one sets the site id on the rebuilt
                    // entity from site.getRowId() before saving.
                    siteUser.setSiteId(site.getRowId());
                    siteUser.setRelation(apiFriendUpdateResponse.getProfile().getRelationValue());
                    siteUser.setMute(apiFriendUpdateResponse.getProfile().getMute());
                    SiteUserRepository.saveUserForSite(siteUser, site);
                    return siteUser;
                }
                return null;
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                if (mView != null) {
                    if (siteUser != null) {
                        mView.onUpdateFriendProfileSuccess(siteUser);
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }

    @Override
    public void updateFriendProfileMute(final Site site, final String userId, final boolean isMute) {
        ApiTaskRunner.execute("api.friend.update", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {

            @Override
            protected SiteUser executeTask(Void... voids) throws Exception, NetException {
                // The boolean argument selects the mute overload of update. The mute value stored
                // afterwards is the one the server returns, not isMute itself.
                ApiFriendUpdate.ApiFriendUpdateResponse apiFriendUpdateResponse = SiteApiClient.create(site)
                        .getFriendApi().update(userId, isMute);

                if (apiFriendUpdateResponse != null && apiFriendUpdateResponse.getProfile() != null) {
                    SiteUser siteUser = new SiteUser(apiFriendUpdateResponse.getProfile().getProfile(),
                            apiFriendUpdateResponse.getProfile().getCustomList());
                    siteUser.setMute(apiFriendUpdateResponse.getProfile().getMute());
                    siteUser.setRelation(apiFriendUpdateResponse.getProfile().getRelationValue());
                    SiteUserRepository.saveUserForSite(siteUser, site);
                    return siteUser;
                }
                return null;
            }

            @Override
            protected void onSuccess(SiteUser siteUser) {
                if (mView != null) {
                    if (siteUser != null) {
                        mView.onUpdateFriendProfileSuccess(siteUser);
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {
            }
        });
    }

    @Override
    public void deleteFriend(final Site site, final String toUserId) {
        ApiTaskRunner.execute("api.friend.delete",
                new ApiTaskRunner.ApiTask<Void, Void, ApiFriendDelete.ApiFriendDeleteResponse>() {

            @Override
            protected ApiFriendDelete.ApiFriendDeleteResponse executeTask(Void... voids) {
                ApiFriendDelete.ApiFriendDeleteResponse apiFriendDeleteResponse =
                        SiteApiClient.create(site).getFriendApi().delete(toUserId);

                if (apiFriendDeleteResponse != null) {
                    // After a non-null reply, the cached user is found by the site's row id and
                    // the friend's id, set to relation 0 and saved again. If no cached user
                    // exists, the delete still counts as a success.
                    SiteUser siteUser = SiteUserRepository.findUser(site.getRowId(), toUserId);
                    if (siteUser != null) {
                        siteUser.setRelation(0);
                        SiteUserRepository.saveUserForSite(siteUser, site);
                    }
                    return apiFriendDeleteResponse;
                }
                return null;
            }

            @Override
            protected void onSuccess(ApiFriendDelete.ApiFriendDeleteResponse deleteResponse) {
                if (mView != null) {
                    // No response (the site refused or did not answer) is reported as the error.
                    if (deleteResponse != null) {
                        mView.onDeleteFriendSuccess();
                    } else {
                        mView.onDeleteFriendError();
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                // An exception from the task takes the same error path as a null reply.
                if (mView != null) {
                    mView.onDeleteFriendError();
                }
            }
        });
    }

}
