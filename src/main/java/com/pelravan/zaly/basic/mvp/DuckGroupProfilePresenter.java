/*
 * Backs a group profile screen and takes the Site on every call rather than storing it. Each
 * operation is an ApiTaskRunner task: executeTask calls the group API, and onSuccess or onFailure
 * reports to mView, skipping the report when mView is null. Profile, member and mute loads write
 * what the server returns into local group, member and user tables before the view hears of it.
 * The member total from the latest member fetch is kept in a field that the same task's success
 * callback reads back.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupProfileContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.ApiTaskRunner.ApiTask;
import com.bralavex.proto.site.ApiGroupDelete.ApiGroupDeleteResponse;
import com.bralavex.proto.site.ApiGroupInvite.ApiGroupInviteResponse;
import com.bralavex.proto.site.ApiGroupMembers.ApiGroupMembersResponse;
import com.bralavex.proto.site.ApiGroupMembers.ApiGroupMembersUserProfile;
import com.bralavex.proto.site.ApiGroupProfile.ApiGroupProfileResponse;
import com.bralavex.proto.site.ApiGroupQuit.ApiGroupQuitResponse;
import com.bralavex.proto.site.ApiGroupUpdate.ApiGroupUpdateResponse;

import java.util.ArrayList;
import java.util.List;

public class DuckGroupProfilePresenter extends BasePresenter<DuckGroupProfileContract.View>
        implements DuckGroupProfileContract.Presenter {
    //群成员人数
    int totalCount;

    @Override
    public void loadGroupProfile(final Site site, final String groupId) {
        ApiTaskRunner.execute("api.group.profile", new ApiTask<Void, Void, ApiGroupProfileResponse>() {

            @Override
            protected ApiGroupProfileResponse executeTask(Void... args) {
                ApiGroupProfileResponse apiGroupProfileResponse =
                        SiteApiClient.forSite(site).getGroupApi().getGroupProfile(groupId);
                SiteGroup siteGroup = new SiteGroup(apiGroupProfileResponse);
                siteGroup.setSiteId(site.getId());
                siteGroup.setMemberType(apiGroupProfileResponse.getMemberTypeValue());
                SiteGroupManager.saveGroup(siteGroup);

                GroupMember groupMember = new GroupMember();
                groupMember.setGroupId(apiGroupProfileResponse.getProfile().getId());
                groupMember.setMemberType(apiGroupProfileResponse.getMemberTypeValue());
                groupMember.setSiteId(site.getId());
                groupMember.setUserId(site.getSiteUserId());
                groupMember.setUpdateTime(0L);
                SiteGroupMemberManager.saveMember(groupMember);
                return apiGroupProfileResponse;
            }

            @Override
            protected void onSuccess(ApiGroupProfileResponse resp) {
                if (mView != null) {
                    mView.onLoadGroupProfieSuccess(resp);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.onLoadGroupProfieFailed(exception);
                }
            }
        });
    }

    @Override
    public void inviteFriendToGroup(final Site site, final String groupID, final List<String> userIDs) {
        ApiTaskRunner.ApiTask<Void, Void, ApiResult<ApiGroupInviteResponse>> task = new ApiTaskRunner.ApiTask<Void, Void, ApiResult<ApiGroupInviteResponse>>() {
            @Override
            protected ApiResult<ApiGroupInviteResponse> executeTask(Void... voids) {
                // Server-side errors come back inside the wrapper rather than as an exception, so
                // they arrive in onSuccess.
                ApiResult<ApiGroupInviteResponse> result = SiteApiClient.forSite(site).getGroupApi().inviteMembers(userIDs, groupID);
                return result;
            }

            @Override
            protected void onSuccess(ApiResult<ApiGroupInviteResponse> resp) {
                // A non-null inner response counts as success; otherwise the view gets the
                // wrapper's error code and message.
                if (resp.getResponse() != null) {
                    if (mView != null) {
                        mView.onInviteFriendsToGroupSuccess(resp.getResponse());
                    }
                } else {
                    if (mView != null) {
                        mView.onInviteFriendsToGroupFailed(resp.getErrorCode(), resp.getErrorMessage());
                    }
                }
            }

            @Override
            protected void onFailure(TaskException exception) {

            }
        };
        ApiTaskRunner.execute("api.group.invite", task);
    }

    @Override
    public void quitGroup(final Site site, final String groupId) {
        ApiTaskRunner.ApiTask<Void, Void, ApiGroupQuitResponse> task = new ApiTaskRunner.ApiTask<Void, Void, ApiGroupQuitResponse>() {
            @Override
            protected ApiGroupQuitResponse executeTask(Void... voids) {
                ApiGroupQuitResponse apiGroupQuitResponse = SiteApiClient.forSite(site).getGroupApi().quitGroup(groupId);
                return apiGroupQuitResponse;
            }

            @Override
            protected void onSuccess(ApiGroupQuitResponse resp) {
                if (mView != null && resp != null) {
                    mView.onQuitGroupSuccess();
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.onQuitGroupSuccessFailed(exception);
                }
            }
        };
        ApiTaskRunner.execute("api.group.quit", task);
    }

    @Override
    public void dissolveGroup(final Site site, final String groupId) {
        ApiTaskRunner.ApiTask<Void, Void, ApiGroupDeleteResponse> task = new ApiTaskRunner.ApiTask<Void, Void, ApiGroupDeleteResponse>() {
            @Override
            protected ApiGroupDeleteResponse executeTask(Void... voids) {
                ApiGroupDeleteResponse apiGroupDeleteResponse = SiteApiClient.forSite(site).getGroupApi().deleteGroup(groupId);
                return apiGroupDeleteResponse;
            }

            @Override
            protected void onSuccess(ApiGroupDeleteResponse resp) {
                if (mView != null && resp != null) {
                    mView.onDissolveGroupSuccess();
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.onDissolveGroupFailed(exception);
                }
            }
        };
        ApiTaskRunner.execute("api.group.delete", task);
    }

    @Override
    public void loadGroupMembers(final Site site, final String groupId,final boolean havaPermissionInvite) {

        ApiTaskRunner.ApiTask<Void, Void, List<GroupMember>> task = new ApiTaskRunner.ApiTask<Void, Void, List<GroupMember>>() {
            @Override
            protected List<GroupMember> executeTask(Void... voids) {
                ApiGroupMembersResponse apiGroupMembersResponse =
                        SiteApiClient.forSite(site).getGroupApi().getGroupMembers(groupId, 0,havaPermissionInvite? 9:10);
                List<GroupMember> siteGroupMembers = new ArrayList<>();
                if (apiGroupMembersResponse != null) {
                    //记录群成员总人数
                    totalCount = apiGroupMembersResponse.getTotalCount();
                    // Each listed profile yields both a member row and a user row for this site,
                    // in server order.
                    for (ApiGroupMembersUserProfile userProfile : apiGroupMembersResponse.getListList()) {
                        //保存群成员信息
                        GroupMember groupMember = new GroupMember();
                        groupMember.setSiteId(site.getId());
                        groupMember.setGroupId(groupId);
                        groupMember.setUserId(userProfile.getProfile().getUserId());
                        groupMember.setMemberType(userProfile.getTypeValue());
                        SiteGroupMemberManager.saveMember(groupMember);
                        siteGroupMembers.add(groupMember);

                        //保存群成员信息
                        SiteUser siteUser = new SiteUser(userProfile.getProfile());
                        siteUser.setSiteId(site.getId());
                        SiteUserRepository.saveUser(siteUser,site);
                    }
                }
                return siteGroupMembers;
            }

            @Override
            protected void onSuccess(List<GroupMember> resp) {
                // An empty list, which a null response also produces, sends no callback, whereas a
                // thrown failure does reach the view.
                if (mView != null && resp != null && !resp.isEmpty()) {
                    mView.onLoadGroupMembersSuccess(resp, totalCount);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onLoadGroupMembersFailed(exception);
            }
        };
        ApiTaskRunner.execute("api.group.members", task);

    }

    @Override
    public void setGroupMute(final Site site, final String groupId, final boolean isMute) {

        ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse> task = new ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse>() {
            @Override
            protected ApiGroupUpdateResponse executeTask(Void... voids) {
                ApiGroupUpdateResponse apiGroupUpdateResponse = SiteApiClient.forSite(site).getGroupApi().setMute(groupId, isMute);
                if (apiGroupUpdateResponse != null) {
                    // The group is rebuilt from the update response, so the saved row reflects the
                    // server's view after the change.
                    SiteGroup siteGroup = new SiteGroup(apiGroupUpdateResponse);
                    siteGroup.setSiteId(site.getId());
                    siteGroup.setMemberType(apiGroupUpdateResponse.getMemberTypeValue());

                    SiteGroupManager.saveGroup(siteGroup);
                }

                return apiGroupUpdateResponse;
            }

            @Override
            protected void onSuccess(ApiGroupUpdateResponse resp) {
                if (mView != null) {
                    // The view is told of success whenever no exception was thrown, including when
                    // the response was null and nothing was saved.
                    mView.onSetGroupMuteSuccess();
                }


            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onSetGroupMuteFailed(exception);
            }
        };
        ApiTaskRunner.execute("api.group.update", task);
    }
}
