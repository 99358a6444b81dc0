/*
 * Declares how the member picker loads either friends not yet in a group or the group's own
 * members, both as DuckGroupMemberBean lists, with one shared empty callback.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.bean.DuckGroupMemberBean;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;

/**
 * 选择成员：邀请时列出未入群的好友，移除成员和设置管理员时列出群成员
 */
public class DuckGroupInviteFriendContract {

    public interface Presenter {
        /**
         * offset and count pick one page, as they do for loadGroupMembers.
         */
        void loadFriendUNJoinGroup(Site site, String groupId, int offset, int count);

        /**
         * mode: 1002 remove members, 1003 set admins
         */
        void loadGroupMembers(Site site, String groupId, int mode, int offset, int count);
    }

    public interface View extends BaseView {
        void onLoadFriendUNJoinGroupSuccsess(List<DuckGroupMemberBean> list);

        void onLoadFriendUNJoinGroupFailed(TaskException e);

        /**
         * onLoadEmpty takes no argument saying which of the two loads produced it, so the view
         * must track which list it asked for.
         */
        void onLoadGroupMenmersSuccess(List<DuckGroupMemberBean> list);

        void onLoadGroupMenmersFailed(TaskException e);

        /**
         * The page asked for holds nobody
         */
        void onLoadEmpty();
    }
}
