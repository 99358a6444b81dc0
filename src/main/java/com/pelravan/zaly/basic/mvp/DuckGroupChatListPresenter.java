/*
 * Lists the groups of the current user on one site. getGroupList fetches a page from the site,
 * saves each group with a derived member type, and reports the total count before the page itself.
 * getGroupListFromDb reads a page from the local store synchronously on the calling thread. Both
 * send onGetGroupListEmpty instead of an empty list.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupChatListContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.site.ApiGroupList.ApiGroupListResponse;
import com.bralavex.proto.site.ApiGroupProfile.ApiGroupProfileResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群：从站点分页拉取并存入本地（下次打开先显示本地的），总数单独回调。
 */
public class DuckGroupChatListPresenter extends BasePresenter<DuckGroupChatListContract.View>
        implements DuckGroupChatListContract.Presenter {

    @Override
    public void getGroupList(final Site site, final int offset, final int count) {
        ApiTaskRunner.execute("api.group.list", new ApiTaskRunner.ApiTask<Void, Void, ApiGroupListResponse>() {
            // Filled in executeTask and read in onSuccess; it belongs to the task object, so each
            // call gets its own list.
            final List<SiteGroup> groups = new ArrayList<>();

            @Override
            protected ApiGroupListResponse executeTask(Void... voids) throws Exception {
                ApiGroupListResponse response = SiteApiClient.create(site).getGroupApi().listGroups(offset, count);
                if (response == null) {
                    throw new TaskException("api.group.list");
                }
                // The site's extra config is used as the current user's id, compared below against
                // the owner and the admins.
                String me = site.getExtraConfig();
                for (Group.GroupProfile profile : response.getListList()) {
                    SiteGroup group = new SiteGroup(ApiGroupProfileResponse.newBuilder().setProfile(profile).build());
                    group.setSiteRowId(site.getRowId());
                    // 列表里没有自己的身份，按群主和管理员名单算出
                    group.setMemberType(me.equals(profile.getOwner().getUserId()) ? 3 : group.isAdmin(me) ? 2 : 1);
                    // 保留本地的免打扰设置
                    SiteGroupManager.saveMerged(group);
                    groups.add(group);
                }
                return response;
            }

            @Override
            protected void onSuccess(ApiGroupListResponse response) {
                if (mView == null) {
                    return;
                }
                // The total count is reported whether or not this page is empty.
                mView.onGetGroupListTotalCount(response.getTotalCount());
                if (groups.isEmpty()) {
                    mView.onGetGroupListEmpty();
                } else {
                    mView.onGetGroupListSuccess(groups);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    mView.onGetGroupListFailed(exception);
                }
            }
        });
    }

    @Override
    public void getGroupListFromDb(final Site site, final int offset, final int count) {
        // Unlike getGroupList this runs on the caller's thread, and the query happens even when no
        // view is attached.
        List<SiteGroup> groups = SiteGroupManager.querySitePage(site, offset, count);
        if (mView == null) {
            return;
        }
        if (groups.isEmpty()) {
            mView.onGetGroupListEmpty();
        } else {
            mView.onGetGroupListSuccess(groups);
        }
    }
}
