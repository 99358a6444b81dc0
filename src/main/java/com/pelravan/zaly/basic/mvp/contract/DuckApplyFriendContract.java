/*
 * Declares how the friend request screen loads the target user's profile and sends a request with
 * a greeting, and the callbacks each call ends in.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;

/**
 * Friend request: the user's profile, then the request with its greeting.
 */
public class DuckApplyFriendContract {

    public interface Presenter {
        void loadUserProfile(Site site, String userId);

        void applyFriend(Site site, String toUserId, String greetings);
    }

    public interface View extends BaseView {
        void onApplyFriendSuccess();

        /**
         * A second, argument-free success callback, so the view can handle this outcome apart from
         * onApplyFriendSuccess.
         */
        void onApplyFriendSuccessWithIsFriend();

        void onApplyFriendFailed(TaskException taskException);

        void onLoadUserProfileSuccess(SiteUser user);

        void onLoadUserProfileFailed(TaskException exception);
    }
}
