/*
 * Fetches one page of a group's members from a site and saves it locally before telling the view.
 * loadGroupMembersList runs one ApiTaskRunner task. Its executeTask calls loadMembers for the
 * request, then storeMembers to save each member row and its user profile. The saved rows are kept
 * in the task's members field for onSuccess. onSuccess and onFailure skip the view when none is
 * attached. Callers page by changing offset, and the response's total count goes to the view with
 * each non-empty page.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupMembersDetailContract;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.site.ApiGroupMembers.ApiGroupMembersResponse;
import com.bralavex.proto.site.ApiGroupMembers.ApiGroupMembersUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部群成员，分页从站点拉取；成员和成员的用户资料都存入本地（页面从本地读用户）。
 */
public class DuckGroupMembersDetailPresenter extends BasePresenter<DuckGroupMembersDetailContract.View>
        implements DuckGroupMembersDetailContract.Presenter {

    @Override
    public void loadGroupMembersList(final Site site, final String groupId, final int offset, final int count) {
        ApiTaskRunner.execute("api.group.members", new ApiTaskRunner.ApiTask<Void, Void, ApiGroupMembersResponse>() {
            // Set in executeTask and read in onSuccess; it carries the saved rows because the
            // task's result is the raw response.
            List<GroupMember> members;

            @Override
            protected ApiGroupMembersResponse executeTask(Void... voids) throws Exception {
                ApiGroupMembersResponse response = loadMembers(site, groupId, offset, count);
                members = storeMembers(site, groupId, response);
                return response;
            }

            @Override
            protected void onSuccess(ApiGroupMembersResponse response) {
                if (mView == null) {
                    return;
                }
                // An empty page, such as an offset past the last member, gets its own callback
                // rather than a success with an empty list.
                if (members.isEmpty()) {
                    mView.onLoadGroupMembersEmpty();
                } else {
                    mView.onLoadGroupMembersSuccess(members, response.getTotalCount());
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.onLoadGroupMembersFailed(exception);
                }
            }
        });
    }

    /**
     * Static and package-private so the same request can be reused; a null response becomes a
     * TaskException named after the API instead of being returned.
     */
    static ApiGroupMembersResponse loadMembers(Site site, String groupId, int offset, int count) throws TaskException {
        ApiGroupMembersResponse response = SiteApiClient.create(site).getGroupApi().getGroupMembers(groupId, offset, count);
        if (response == null) {
            throw new TaskException("api.group.members");
        }
        return response;
    }

    /**
     * 保存一页成员（群成员行 + 用户资料），返回成员行
     */
    static List<GroupMember> storeMembers(Site site, String groupId, ApiGroupMembersResponse response) {
        List<GroupMember> members = new ArrayList<>();
        // Entries are saved one by one in response order, each member row before its user profile,
        // so the returned list keeps the site's order; a page with no entries saves nothing.
        for (ApiGroupMembersUserProfile userProfile : response.getListList()) {
            GroupMember member = new GroupMember();
            member.setSiteRowId(site.getRowId());
            member.setGroupId(groupId);
            member.setUserId(userProfile.getProfile().getUserId());
            // getTypeValue stores the protobuf enum's number, which DuckGroupMembersDetailBean
            // maps to its headings.
            member.setMemberType(userProfile.getTypeValue());
            SiteGroupMemberManager.saveMember(member);
            members.add(member);
            SiteUserRepository.saveUser(new SiteUser(userProfile.getProfile()), site);
        }
        return members;
    }
}
