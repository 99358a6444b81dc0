package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;

/**
 * Group list paged by offset and count. The Db variant takes the same paging
 * arguments.
 */
public class DuckGroupChatListContract {

    public interface Presenter {

        void getGroupList(Site site, int offset, int count);

        void getGroupListFromDb(Site site, int offset, int count);

    }

    public interface View extends BaseView {

        void onGetGroupListSuccess(List<SiteGroup> groups);

        /**
         * The total count is delivered apart from the page of groups.
         */
        void onGetGroupListTotalCount(int totalCount);

        void onGetGroupListFailed(TaskException e);
        /**
         * Called when no groups are found.
         */
        void onGetGroupListEmpty();
    }
}
