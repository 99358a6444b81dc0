/*
 * Declares the calls and callbacks for viewing another user's profile and changing the caller's
 * relation to them.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;

/**
 * Another user's profile: load it, set the remark and mute, delete the friend.
 */
public class DuckUserProfileContract {

    public interface Presenter {
        void loadUserProfile(Site site, String userId);

        void updateFriendProfileNickName(Site site, String userId, String nickName);

        void updateFriendProfileMute(Site site, String userId, boolean isMute);

        void deleteFriend(Site site, String toUserId);
    }

    public interface View extends BaseView {
        void onLoadUserProfileSuccess(SiteUser siteUser);

        /**
         * The nickname and the mute update both report through this one callback with the updated
         * user.
         */
        void onUpdateFriendProfileSuccess(SiteUser siteUser);

        void onDeleteFriendSuccess();

        /**
         * Delete is the only call with a failure callback here, and that callback carries no
         * exception.
         */
        void onDeleteFriendError();
    }
}
