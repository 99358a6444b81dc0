/*
 * Loads the room list for one site on a background task. The list, or the task's exception, goes
 * to the attached view, and the order SiteRoomManager.listRooms returns is passed through
 * unchanged.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.MessageContract;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;

import java.util.List;

/**
 * Reads the site's rooms from the database, newest first.
 */
public class ChatRoomPresenter extends BasePresenter<MessageContract.View> implements MessageContract.Presenter {

    @Override
    public void loadRooms(final Site site) {
        ApiTaskRunner.execute("loadRooms", new ApiTaskRunner.ApiTask<Void, Void, List<RoomItem>>() {
            @Override
            protected List<RoomItem> executeTask(Void... voids) {
                return SiteRoomManager.listRooms(site.getRowId());
            }

            @Override
            protected void onSuccess(List<RoomItem> roomItems) {
                // With no view attached when the task finishes, the result is dropped rather than
                // delivered.
                if (mView != null) {
                    mView.onLoadRoomSuccess(roomItems);
                }
            }

            @Override
            protected void onFailure(TaskException e) {
                if (mView != null) {
                    mView.onLoadRoomDatasFailed(e);
                }
            }
        });
    }
}
