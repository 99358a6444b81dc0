/*
 * Runs four group admin actions on background tasks: rename, join permission, adding admins and
 * removing members. The three update calls pass the site's reply through storeUpdate, which
 * applies it to the stored group and saves it before the view hears of success. Adding admins also
 * marks each matching stored member as admin. Removal deletes the stored member rows once the site
 * replies, and a missing reply reaches the view's matching Failed callback.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupManageContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiGroupRemoveMember.ApiGroupRemoveMemberResponse;
import com.bralavex.proto.site.ApiGroupUpdate.ApiGroupUpdateResponse;

import java.util.List;

/**
 * 群管理。每次成功都先更新本地保存的群（页面成功后从本地重新读取）。
 */
public class DuckGroupManagePresenter extends BasePresenter<DuckGroupManageContract.View>
        implements DuckGroupManageContract.Presenter {

    @Override
    public void changeGroupName(final Site site, final String groupId, final String groupName) {
        ApiTaskRunner.execute("api.group.update", new ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse>() {
            @Override
            protected ApiGroupUpdateResponse executeTask(Void... voids) throws Exception {
                // The site call runs first and storeUpdate throws on a null reply, so nothing
                // local changes unless the site answered.
                return storeUpdate(groupId, SiteApiClient.create(site).getGroupApi().updateName(groupId, groupName));
            }

            @Override
            protected void onSuccess(ApiGroupUpdateResponse result) {
                if (mView != null) mView.onChangeGroupNameSuccess(result);
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onChangeGroupNameFailed(exception);
            }
        });
    }

    @Override
    public void setGroupPermissJoin(final Site site, final String groupId, final Group.GroupJoinPermissionType permissionType) {
        ApiTaskRunner.execute("api.group.update", new ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse>() {
            @Override
            protected ApiGroupUpdateResponse executeTask(Void... voids) throws Exception {
                // Permission changes take the same path as renaming; only the API call differs.
                return storeUpdate(groupId, SiteApiClient.create(site).getGroupApi().setPermissionJoin(groupId, permissionType));
            }

            @Override
            protected void onSuccess(ApiGroupUpdateResponse result) {
                if (mView != null) mView.onSetGroupPermissJoinSuccess(result);
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onSetGroupPermissJoinFailed(exception);
            }
        });
    }

    @Override
    public void setGroupAdmins(final Site site, final String groupId, final List<String> userIds) {
        ApiTaskRunner.execute("api.group.update", new ApiTaskRunner.ApiTask<Void, Void, ApiGroupUpdateResponse>() {
            @Override
            protected ApiGroupUpdateResponse executeTask(Void... voids) throws Exception {
                ApiGroupUpdateResponse resp = storeUpdate(groupId,
                        SiteApiClient.create(site).getGroupApi().updateAdmins(groupId, userIds, Net.DataWriteType.WriteAdd));
                // This loop runs after storeUpdate, so a null reply throws before any member row
                // is touched.
                for (String userId : userIds) {
                    GroupMember member = SiteGroupMemberManager.findMember(groupId, site.getRowId(), userId);
                    // Ids with no stored member row are skipped; no row is created for them here.
                    if (member != null) {
                        member.setMemberType(Group.GroupMemberType.GroupMemberAdmin_VALUE);
                        SiteGroupMemberManager.saveMember(member);
                    }
                }
                return resp;
            }

            @Override
            protected void onSuccess(ApiGroupUpdateResponse result) {
                if (mView != null) mView.onSetGroupAdminsSuccess(result);
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onSetGroupAdminsFailed(exception);
            }
        });
    }

    @Override
    public void removeGroupMembers(final Site site, final String groupId, final List<String> userIds) {
        ApiTaskRunner.execute("api.group.removeMember", new ApiTaskRunner.ApiTask<Void, Void, ApiGroupRemoveMemberResponse>() {
            @Override
            protected ApiGroupRemoveMemberResponse executeTask(Void... voids) throws Exception {
                ApiGroupRemoveMemberResponse resp = SiteApiClient.create(site).getGroupApi().removeMembers(groupId, userIds);
                if (resp == null) {
                    // Throwing on a null reply leaves the stored members untouched.
                    throw new TaskException("api.group.removeMember");
                }
                // Stored rows are deleted only after the site accepted the removal, so on this
                // path local members never drop ahead of the site.
                SiteGroupMemberManager.deleteMembers(site.getRowId(), groupId, userIds);
                return resp;
            }

            @Override
            protected void onSuccess(ApiGroupRemoveMemberResponse result) {
                if (mView != null) mView.onRemoveGroupMembersSuccess(result);
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) mView.onRemoveGroupMembersFailed(exception);
            }
        });
    }

    /**
     * 更新成功时写回本地的群；没有回复（含出错回复）时抛出，交给 onFailure
     */
    public static ApiGroupUpdateResponse storeUpdate(String groupId, ApiGroupUpdateResponse resp) throws TaskException {
        if (resp == null) {
            throw new TaskException("api.group.update");
        }
        // The reply is applied to the group already stored under this id, which has to exist, and
        // that same row is saved back.
        SiteGroup group = SiteGroupManager.findByGroupId(groupId);
        group.applyUpdate(resp);
        SiteGroupManager.save(group);
        // Returning the reply lets callers hand it on to the view unchanged.
        return resp;
    }
}
