/*
 * Declares one friend search by keyword on a Site. The view receives the raw ApiFriendSearch
 * protobuf response on success or a TaskException on failure.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.site.ApiFriendSearch;

public class DuckSearchFriendContract {

    public interface Presenter {
        void searchFriend(Site site, String keyword);
    }

    public interface View extends BaseView {
        void onSearchFriendSuccess(ApiFriendSearch.ApiFriendSearchResponse response);
        void onSearchFriendFailed(TaskException e);
    }

}
