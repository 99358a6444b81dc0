/*
 * Drives the add-friend screen in two steps. loadUserProfile asks the site through
 * ProfileLoader.fetch, bypassing the repository, and fails when no profile comes back. applyFriend
 * first checks the stored relation and sends an application only when the user is not already a
 * friend. The Boolean result of applyFriend selects which success callback the view receives.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.loader.ProfileLoader;
import com.pelravan.zaly.basic.mvp.contract.DuckApplyFriendContract;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;

/**
 * 申请加好友：先取对方资料（保存免打扰和好友关系），再发送申请。
 */
public class DuckApplyFriendPresenter extends BasePresenter<DuckApplyFriendContract.View>
        implements DuckApplyFriendContract.Presenter {

    @Override
    public void loadUserProfile(final Site site, final String userId) {
        ApiTaskRunner.execute("api.friend.profile", new ApiTaskRunner.ApiTask<Void, Void, SiteUser>() {
            @Override
            protected SiteUser executeTask(Void... voids) throws Exception {
                // fetch also saves the user, so the stored relation that applyFriend checks later
                // reflects this profile load.
                SiteUser user = ProfileLoader.fetch(site, userId);
                if (user == null) {
                    throw new TaskException("get friend profile error");
                }
                return user;
            }

            @Override
            protected void onSuccess(SiteUser user) {
                if (mView != null) {
                    mView.onLoadUserProfileSuccess(user);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onLoadUserProfileFailed(e);
                }
            }
        });
    }

    @Override
    public void applyFriend(final Site site, final String toUserId, final String greetings) {
        ApiTaskRunner.execute("api.friend.apply", new ApiTaskRunner.ApiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean executeTask(Void... voids) throws Exception {
                // 已是好友时不再申请，直接进入聊天
                SiteUser user = SiteUserRepository.findUser(site.getRowId(), toUserId);
                // Relation 1 is the friend value used by the contacts code; any other value, or no
                // stored user, goes on to the site.
                if (user != null && user.getRelation() == 1) {
                    return true;
                }
                ImPacket packet = SiteApiClient.create(site).getFriendApi().applyFriend(toUserId, greetings);
                if (packet == null) {
                    throw new TaskException("no.response.return");
                }
                // A reply that reports failure carries the site's message into the TaskException,
                // so the view can show it.
                if (!packet.isSuccess()) {
                    throw new TaskException(packet.getErrorMessage());
                }
                // false means an application was sent, not that the users are friends yet.
                return false;
            }

            @Override
            protected void onSuccess(Boolean isFriend) {
                if (mView != null) {
                    // true comes only from the local relation check, never from the site's reply.
                    if (isFriend) {
                        mView.onApplyFriendSuccessWithIsFriend();
                    } else {
                        mView.onApplyFriendSuccess();
                    }
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onApplyFriendFailed(e);
                }
            }
        });
    }
}
