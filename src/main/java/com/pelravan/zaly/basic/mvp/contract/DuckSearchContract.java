/*
 * Declares keyword searches for friends and groups on a Site, each answered by its own view
 * callback with SiteUser or SiteGroup results; no failure callback is declared.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;

import java.util.List;

public class DuckSearchContract {

    public interface Presenter {
        void loadFriend(Site site, String keyword);
        void loadGroup(Site site, String keyword);
    }

    public interface View extends BaseView {
        void loadUserFriendSuccess(List<SiteUser> users);
        void loadUserGroupSuccess(List<SiteGroup> groups);
    }

}
