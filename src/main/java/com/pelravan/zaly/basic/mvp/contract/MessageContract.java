/*
 * Declares loading a site's conversation rows and the success and failure callbacks for it.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;

import java.util.List;

/**
 * 会话列表：从本地库读取站点的会话，不访问服务器。
 */
public class MessageContract {

    public interface Presenter {
        void loadRooms(Site site);
    }

    public interface View extends BaseView {
        /**
         * roomItems are RoomItem rows for the site that was passed to loadRooms.
         */
        void onLoadRoomSuccess(List<RoomItem> roomItems);

        void onLoadRoomDatasFailed(TaskException e);
    }
}
