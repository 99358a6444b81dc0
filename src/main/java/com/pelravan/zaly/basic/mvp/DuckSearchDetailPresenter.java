/*
 * Runs the full local search over a site's stored friends and groups. loadFriend and loadGroup
 * each query the database by keyword in an ApiTaskRunner task and pass the list to the view. They
 * match DuckSearchPresenter except that each query allows up to 10000 rows instead of 3.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckSearchDetailContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;

public class DuckSearchDetailPresenter extends BasePresenter<DuckSearchDetailContract.View>
        implements DuckSearchDetailContract.Presenter {
    @Override
    public void loadFriend(final Site site, final String keyword) {
        ApiTaskRunner.runTask("db.load.friend", new ApiTaskRunner.ApiTask<Void, Void, List<SiteUser>>() {
            @Override
            protected List<SiteUser> executeTask(Void... voids) {
                // 10000 caps the number of users returned for the keyword.
                return SiteUserRepository.searchUsers(site.getId().longValue(), keyword, 10000);
            }

            @Override
            protected void onSuccess(List<SiteUser> success) {
                if (mView != null) {
                    // The list is forwarded without a check, including when it is empty.
                    mView.loadUserFriendSuccess(success);
                }
            }

            // Query failures are dropped, and the view receives no call.
            @Override
            protected void onFailure(TaskException exception) {

            }
        });
    }

    @Override
    public void loadGroup(final Site site, final String keyword) {
        ApiTaskRunner.runTask("db.load.group", new ApiTaskRunner.ApiTask<Void, Void, List<SiteGroup>>() {
            @Override
            protected List<SiteGroup> executeTask(Void... voids) {
                // The same cap of 10000 as the friend query, applied to groups.
                return SiteGroupManager.searchGroups(site.getId().longValue(), keyword, 10000);
            }

            @Override
            protected void onSuccess(List<SiteGroup> success) {
                if (mView != null) {
                    mView.loadUserGroupSuccess(success);
                }
            }

            @Override
            protected void onFailure(TaskException exception) {

            }
        });
    }
}
