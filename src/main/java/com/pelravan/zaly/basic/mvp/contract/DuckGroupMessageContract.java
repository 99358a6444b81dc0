/*
 * Pairs a group chat presenter, set up by init with a Site and then driven by group ids, with view
 * callbacks. Callbacks for requests made on a message, such as file sends and audio loads, get
 * that message or its id back. Member changes report a protobuf response on success and a
 * TaskException on failure.
 */
package com.pelravan.zaly.basic.mvp.contract;

import android.graphics.drawable.AnimationDrawable;

import com.pelravan.zaly.basic.BaseView;
import com.pelravan.zaly.bean.GroupMessageBean;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiGroupRemoveMember;
import com.bralavex.proto.site.ApiGroupSetSpeaker;
import com.bralavex.proto.site.ApiGroupUpdate;

import java.io.File;
import java.util.List;

public class DuckGroupMessageContract {

    public interface Presenter {
        /**
         * None of the other requests takes a Site argument, so init is where the site is supplied.
         */
        void init(Site site);

        void sendFileToServer(File file, Net.FileType fileType, SiteGroupMessage groupMessage);

        void loadAudioMessageFile(File local_file, String filePath, String msgId, AnimationDrawable animationDrawable);

        void loadGroupProfile(String groupId);

        /**
         * Pages by msgTag and pageCount; a page comes back as a GroupMessageBean list in
         * onLoadMessageSuccess.
         */
        void loadMessage(String groupId, long msgTag, int pageCount);

        void addRoomIfNeed(String siteUserId, String roomId);
        /**
         * Takes the message ids as one String, while the statuses come back as a list in
         * onCheckMessageStatus.
         */
        void checkMessageStatus(String msgIds);


        /**
         * 群成员相关操作
         *
         * @param groupId
         * @param members
         */
        void removeGroupMembers(String groupId, List<String> members);

        /**
         * The speaker type comes from ApiGroupSetSpeaker, and the view's speaker callbacks carry a
         * SiteGroup or a TaskException.
         */
        void setGroupSpeak(String groupId, String userId, ApiGroupSetSpeaker.SetSpeakerType speaker);

        /**
         * Setting and cancelling admins both take a list of ids, and both report an
         * ApiGroupUpdateResponse on success.
         */
        void setGroupAdmins(String groupId, List<String> adminIds);

        void cancelGroupAdmins(String groupId, List<String> adminIds);

    }

    public interface View extends BaseView {

        /**
         * Returns the local file and the AnimationDrawable given to loadAudioMessageFile, together
         * with the message id.
         */
        void onLoadAudioMessageFileSuccess(File local_file, AnimationDrawable animationDrawable, String message_id);


        void onLoadGroupProfileSuccess();

        void onLoadMessageSuccess(List<GroupMessageBean> siteGroupMessages);


        /**
         * 群成员相关操作
         */

        void onSetGroupAdminsSuccess(ApiGroupUpdate.ApiGroupUpdateResponse response);

        void onSetGroupAdminsFailed(TaskException e);

        void onCancleGroupAdminsSuccess(ApiGroupUpdate.ApiGroupUpdateResponse response);

        void onCancleGroupAdminsFailed(TaskException e);

        void onRemoveGroupMembersSuccess(ApiGroupRemoveMember.ApiGroupRemoveMemberResponse response);

        void onRemoveGroupMembersFailed(TaskException e);


        /**
         * Success and failure both carry a SiteGroupMessage, the same type passed to
         * sendFileToServer, so a result can be matched to its message.
         */
        void sendFileToServerSuccess(String url, SiteGroupMessage message);

        void sendFileToServerFailed(TaskException e, SiteGroupMessage message);

        void onCheckMessageStatus(List<MessageOuterClass.StatusMessage> statusMessages);



        void onAddGroupSpeakSuccess(SiteGroup siteGroup);

        void onAddGroupSpeakFailed(TaskException e);
    }
}
