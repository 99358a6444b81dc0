/*
 * Searches a site's server for users by keyword: searchFriend sends one request through the site's
 * friend API in an ApiTaskRunner task and reports either the response or the failure to the view.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckSearchFriendContract;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.site.ApiFriendSearch;

public class DuckSearchFriendPresenter extends BasePresenter<DuckSearchFriendContract.View>
        implements DuckSearchFriendContract.Presenter {
    @Override
    public void searchFriend(final Site site, final String keyword) {
        ApiTaskRunner.runTask("api.friend.search", new ApiTaskRunner.ApiTask<Void, Void, ApiFriendSearch.ApiFriendSearchResponse>() {
            @Override
            protected ApiFriendSearch.ApiFriendSearchResponse executeTask(Void... params) {
                // Sends the keyword with the fixed arguments 0 and 100; only this one response is
                // fetched.
                ApiFriendSearch.ApiFriendSearchResponse response = SiteApiClient.create(site).getFriendApi()
                        .searchFriend(keyword, 0, 100);
                return response;
            }

            @Override
            protected void onSuccess(ApiFriendSearch.ApiFriendSearchResponse success) {
                // A null response is not passed on, so the view is called only with a real result.
                if (mView != null && success != null) {
                    mView.onSearchFriendSuccess(success);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {
                // Unlike the local search presenters in this package, this one passes failures to
                // the view.
                if (mView != null) {
                    mView.onSearchFriendFailed(exception);
                }
            }
        });
    }
}
