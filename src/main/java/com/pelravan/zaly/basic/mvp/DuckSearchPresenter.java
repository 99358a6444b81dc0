/*
 * Runs the short preview search over a site's stored friends and groups. loadFriend and loadGroup
 * each query by keyword in an ApiTaskRunner task and pass the list to the view. Each query is
 * capped at 3 rows, while DuckSearchDetailPresenter runs the same queries with a cap of 10000.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckSearchContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;

public class DuckSearchPresenter extends BasePresenter<DuckSearchContract.View>
        implements DuckSearchContract.Presenter {

    @Override
    public void loadFriend(final Site site, final String keyword) {
        ApiTaskRunner.runTask("db.load.friend", new ApiTaskRunner.ApiTask<Void, Void, List<SiteUser>>() {
            @Override
            protected List<SiteUser> executeTask(Void... voids) {
                // The cap of 3 keeps the result to a preview; DuckSearchDetailPresenter uses the
                // same task key, db.load.friend.
                return SiteUserRepository.searchUsers(site.getId().longValue(), keyword, 3);
            }

            @Override
            protected void onSuccess(List<SiteUser> success) {
                if (mView != null) {
                    // The list is forwarded without a null or empty check.
                    mView.loadUserFriendSuccess(success);
                }
            }

            // Failures are ignored, and the view is not called.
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
                // Groups are capped at 3 as well, under the shared task key db.load.group.
                return SiteGroupManager.searchGroups(site.getId().longValue(), keyword, 3);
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
