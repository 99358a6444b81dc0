/*
 * Asks the site to create a group by name and hands the ApiResult back unchanged. Success and
 * site-reported errors travel in the same result, and onSuccess picks the view callback by whether
 * data is present. When data comes back, a local copy is saved before the view hears of it.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckCreateGroupContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.site.ApiGroupCreate.ApiGroupCreateResponse;

/**
 * 创建群聊；新群存入本地，创建者为群主，群聊和群管理页面读本地保存的群。
 */
public class DuckCreateGroupPresenter extends BasePresenter<DuckCreateGroupContract.View>
        implements DuckCreateGroupContract.Presenter {

    @Override
    public void requestToCreateGroup(final Site site, final String groupName) {
        ApiTaskRunner.execute("api.group.create", new ApiTaskRunner.ApiTask<Void, Void, ApiResult<ApiGroupCreateResponse>>() {
            @Override
            protected ApiResult<ApiGroupCreateResponse> executeTask(Void... voids) {
                ApiResult<ApiGroupCreateResponse> result = SiteApiClient.create(site).getSiteApi().createGroup(groupName);
                // Null data marks a site-side error; nothing is stored then, and the error code
                // and message reach the view inside the result.
                if (result.getData() != null) {
                    SiteGroup siteGroup = new SiteGroup(result.getData());
                    // The response carries no site, so the row id is set here before saving.
                    siteGroup.setSiteRowId(site.getRowId());
                    siteGroup.setMemberType(Group.GroupMemberType.GroupMemberOwner_VALUE);
                    SiteGroupManager.save(siteGroup);
                }
                return result;
            }

            @Override
            protected void onSuccess(ApiResult<ApiGroupCreateResponse> result) {
                if (mView == null) {
                    return;
                }
                if (result.getData() != null) {
                    mView.onCreateGroupSuccess(result.getData());
                } else {
                    mView.onCreateGroupFailed(result.getErrorCode(), result.getErrorMessage());
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                if (mView != null) {
                    // A task failure has no ApiResult, so the view gets the fixed code
                    // no.response.return with an empty message.
                    mView.onCreateGroupFailed("no.response.return", "");
                }
            }
        });
    }
}
