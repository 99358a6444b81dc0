/*
 * Has the same shape as the search contract: friend and group keyword searches per Site, answered
 * with lists of SiteUser and SiteGroup, and no failure callbacks.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;

import java.util.List;

public class DuckSearchDetailContract {

    public interface Presenter {
        void loadFriend(Site site, String keyword);
        void loadGroup(Site site, String keyword);
    }

    public interface View extends BaseView {
        void loadUserFriendSuccess(List<SiteUser> users);
        void loadUserGroupSuccess(List<SiteGroup> groups);
    }

}
