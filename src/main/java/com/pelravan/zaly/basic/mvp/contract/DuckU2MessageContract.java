/*
 * Pairs a one-to-one chat presenter, set up by init with a Site, with view callbacks for message
 * paging, the peer's profile, file sends, audio loads and status checks. onTaskError takes a plain
 * code and message pair instead of a TaskException.
 */
package com.pelravan.zaly.basic.mvp.contract;

import android.graphics.drawable.AnimationDrawable;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.bean.U2MessageBean;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;

import java.io.File;
import java.util.List;

public class DuckU2MessageContract {

    public interface Presenter {
        void init(Site site);

        /**
         * Pages by msgTag and pageCount for one site user id; an empty page has its own
         * onLoadMessageEmpty callback.
         */
        void loadMessage(long msgTag, int pageCount, String site_user_id);

        void loadUserProfile(String friendId);

        void sendFileToServer(File file, Net.FileType fileType, SiteU2Message siteU2Message);

        void loadAudioMessageFile(File local_file, String filePath, String msgId, AnimationDrawable animationDrawable);

        void addRoomIfNeed(String user_id, String room_id);

        void checkMessageStatus(String msgIds);
    }

    public interface View extends BaseView {

        void onLoadMessageSuccess(List<U2MessageBean> u2MessageBeans);

        void onLoadMessageEmpty();

        void onLoadUserProfileSuccess(SiteUser siteUser);

        /**
         * Both send callbacks carry a SiteU2Message, the same type passed to sendFileToServer, so
         * the result can be tied to that message.
         */
        void sendFileToServerSuccess(String url, SiteU2Message siteU2Message);

        void sendFileToServerFailed(TaskException e, SiteU2Message siteU2Message);

        void onTaskError(String code, String msg);

        void onLoadAudioMessageFileSuccess(File local_file, AnimationDrawable animationDrawable, String message_id);

        void onCheckMessageStatus(List<MessageOuterClass.StatusMessage> statusMessages);
    }
}
