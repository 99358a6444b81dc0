/*
 * Declares the group management calls for join permission, name, member removal and admins, each
 * with its own success and failure callback.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.site.ApiGroupRemoveMember;
import com.bralavex.proto.site.ApiGroupUpdate;

import java.util.List;

/**
 * 群管理：群名称、入群方式、移除成员、设置管理员。成功时本地保存的群已更新。
 */
public class DuckGroupManageContract {

    public interface Presenter {
        /**
         * permissionType is the protobuf GroupJoinPermissionType enum from the core Group message.
         */
        void setGroupPermissJoin(Site site, String groupId, Group.GroupJoinPermissionType permissionType);

        void changeGroupName(Site site, String groupId, String groupName);

        void removeGroupMembers(Site site, String groupId, List<String> userIds);

        /**
         * Takes a list of user ids, like removeGroupMembers, so several users change in one call.
         */
        void setGroupAdmins(Site site, String groupId, List<String> userIds);
    }

    public interface View extends BaseView {
        /**
         * Name, join permission and admin changes all report the same update response type, so one
         * handler can read any of them; only member removal has its own response type.
         */
        void onChangeGroupNameSuccess(ApiGroupUpdate.ApiGroupUpdateResponse result);

        void onChangeGroupNameFailed(TaskException e);

        void onSetGroupPermissJoinSuccess(ApiGroupUpdate.ApiGroupUpdateResponse result);

        void onSetGroupPermissJoinFailed(TaskException e);

        void onSetGroupAdminsSuccess(ApiGroupUpdate.ApiGroupUpdateResponse result);

        void onSetGroupAdminsFailed(TaskException e);

        void onRemoveGroupMembersSuccess(ApiGroupRemoveMember.ApiGroupRemoveMemberResponse result);

        void onRemoveGroupMembersFailed(TaskException e);
    }
}
