/*
 * Declares one presenter request for a group's members and three view outcomes: a member list with
 * the total member count, a TaskException failure, or an empty result.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;

/**
 * Group members paged by offset and count.
 */
public class DuckGroupMembersDetailContract {

    public interface Presenter {
        void loadGroupMembersList(Site site, String groupId, int offset, int count);

    }

    public interface View extends BaseView {

        void onLoadGroupMembersSuccess(List<GroupMember> groupMembers,int totalCount);

        void onLoadGroupMembersFailed(TaskException e);

        void onLoadGroupMembersEmpty();

    }
}
