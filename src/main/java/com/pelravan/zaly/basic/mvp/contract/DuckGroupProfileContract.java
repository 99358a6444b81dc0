/*
 * Declares the group profile page's calls: load the profile and the first members, invite friends,
 * quit, dissolve and toggle mute. Each call has a success and a failure callback on the view.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.site.ApiGroupInvite;
import com.bralavex.proto.site.ApiGroupProfile;

import java.util.List;

/**
 * 群资料页：资料、前几位成员、邀请、退群、解散、免打扰
 */
public class DuckGroupProfileContract {

    public interface Presenter {
        void loadGroupProfile(Site site, String groupId);

        /**
         * userIds may hold several friends, all invited in one request.
         */
        void inviteFriendToGroup(Site site, String groupId, List<String> userIds);

        void quitGroup(Site site, String groupId);

        void dissolveGroup(Site site, String groupId);

        /**
         * 9 members when the invite cell is shown, else 10
         */
        void loadGroupMembers(Site site, String groupId, boolean havePermissionInvite);

        void setGroupMute(Site site, String groupId, boolean isMute);
    }

    public interface View extends BaseView {
        void onLoadGroupProfieSuccess(ApiGroupProfile.ApiGroupProfileResponse response);

        void onLoadGroupProfieFailed(TaskException e);

        void onInviteFriendsToGroupSuccess(ApiGroupInvite.ApiGroupInviteResponse response);

        /**
         * Invite failure gets error code and message strings, while every other failure on this
         * view passes a TaskException.
         */
        void onInviteFriendsToGroupFailed(String errCode, String errMsg);

        /**
         * Quit and dissolve success take no arguments, so the view gets no server response for
         * either.
         */
        void onQuitGroupSuccess();

        void onQuitGroupSuccessFailed(TaskException e);

        void onDissolveGroupSuccess();

        void onDissolveGroupFailed(TaskException e);

        /**
         * totalCount is the whole group's size and can exceed members.size(), since only the first
         * few members are loaded.
         */
        void onLoadGroupMembersSuccess(List<GroupMember> members, int totalCount);

        void onLoadGroupMembersFailed(TaskException e);

        void onSetGroupMuteSuccess();

        void onSetGroupMuteFailed(TaskException e);
    }
}
