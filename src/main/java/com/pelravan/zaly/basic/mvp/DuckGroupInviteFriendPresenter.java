/*
 * Builds the two lists of the member picker. loadFriendUNJoinGroup works only from local data: it
 * collects the group's stored member ids, keeps contacts not among them, and pages the result in
 * memory. loadGroupMembers goes to the site through DuckGroupMembersDetailPresenter's loadMembers
 * and storeMembers, then wraps each stored user with its member type. An empty result goes to
 * onLoadEmpty in both cases.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupInviteFriendContract;
import com.pelravan.zaly.bean.DuckGroupMemberBean;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择成员页：未入群的好友取本地好友减去本地已知的群成员；群成员从站点分页拉取（不含自己）。
 */
public class DuckGroupInviteFriendPresenter extends BasePresenter<DuckGroupInviteFriendContract.View>
        implements DuckGroupInviteFriendContract.Presenter {

    @Override
    public void loadFriendUNJoinGroup(final Site site, final String groupId, final int offset, final int count) {
        ApiTaskRunner.execute("load.friends.unjoin", new ApiTaskRunner.ApiTask<Void, Void, List<DuckGroupMemberBean>>() {
            @Override
            protected List<DuckGroupMemberBean> executeTask(Void... voids) {
                // A set makes each membership check constant time while scanning the contacts.
                Set<String> memberIds = new HashSet<>();
                for (GroupMember member : SiteGroupMemberManager.listMembers(site.getRowId(), groupId)) {
                    memberIds.add(member.getUserId());
                }
                List<DuckGroupMemberBean> friends = new ArrayList<>();
                for (SiteUser friend : SiteUserRepository.listContacts(site.getRowId())) {
                    if (!memberIds.contains(friend.getUserId())) {
                        // Friends outside the group are given member type 0.
                        friends.add(new DuckGroupMemberBean(friend, 0));
                    }
                }
                // Both bounds are clamped to the list size, so an offset past the end yields an
                // empty page instead of an exception. Example: 25 friends, offset 20, count 10
                // gives indices 20 to 25, five friends; offset 30 gives 25 to 25, an empty page.
                // Copying detaches the page from the full list.
                return new ArrayList<>(friends.subList(Math.min(offset, friends.size()), Math.min(offset + count, friends.size())));
            }

            @Override
            protected void onSuccess(List<DuckGroupMemberBean> friends) {
                if (mView == null) {
                    return;
                }
                if (friends.isEmpty()) {
                    mView.onLoadEmpty();
                } else {
                    mView.onLoadFriendUNJoinGroupSuccsess(friends);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.onLoadFriendUNJoinGroupFailed(exception);
                }
            }
        });
    }

    @Override
    public void loadGroupMembers(final Site site, final String groupId, int mode, final int offset, final int count) {
        ApiTaskRunner.execute("api.group.members", new ApiTaskRunner.ApiTask<Void, Void, List<DuckGroupMemberBean>>() {
            @Override
            protected List<DuckGroupMemberBean> executeTask(Void... voids) throws Exception {
                // The page from loadMembers is passed through storeMembers, and the list
                // storeMembers returns is what gets wrapped below.
                List<GroupMember> members = DuckGroupMembersDetailPresenter.storeMembers(site, groupId,
                        DuckGroupMembersDetailPresenter.loadMembers(site, groupId, offset, count));
                List<DuckGroupMemberBean> beans = new ArrayList<>();
                for (GroupMember member : members) {
                    // The current user's id, held in the site's extra config, is left out, so a
                    // page holding only the current user ends in onLoadEmpty.
                    if (!member.getUserId().equals(site.getExtraConfig())) {
                        // findUser returns null for a member with no stored user; the bean then
                        // wraps null.
                        beans.add(new DuckGroupMemberBean(SiteUserRepository.findUser(site.getRowId(), member.getUserId()),
                                member.getMemberType()));
                    }
                }
                return beans;
            }

            @Override
            protected void onSuccess(List<DuckGroupMemberBean> beans) {
                if (mView == null) {
                    return;
                }
                if (beans.isEmpty()) {
                    mView.onLoadEmpty();
                } else {
                    mView.onLoadGroupMenmersSuccess(beans);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.onLoadGroupMenmersFailed(exception);
                }
            }
        });
    }
}
