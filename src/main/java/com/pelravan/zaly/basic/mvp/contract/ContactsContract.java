/*
 * Declares the contacts screen's presenter calls and the view callbacks they report to.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.site.ApiFriendApplyList;

import java.util.List;

/**
 * 通讯录：好友列表（先本地缓存，再从站点拉取）和好友申请列表。回调带上发起请求时的站点，
 * 以便界面丢弃切换站点前的结果。
 */
public class ContactsContract {

    public interface Presenter {
        void loadFriendListFromCache(Site site);

        /**
         * The caller's offset and count are passed on to select which part of the friend list to
         * fetch.
         */
        void loadFriendList(Site site, int offset, int count);

        void loadFriendApplyList(Site site);
    }

    public interface View extends BaseView {
        void onLoadFriendListSuccess(List<SiteUser> siteUsers, Site currentSite);

        void onLoadFriendListFailed(TaskException e);

        /**
         * Both success callbacks take the site the request was made for, while the failure
         * callbacks carry only the exception.
         */
        void onLoadFriendApplyListSuccess(ApiFriendApplyList.ApiFriendApplyListResponse listResponse, Site currentSite);

        void onLoadFriendApplyListFailed(TaskException e);
    }
}
