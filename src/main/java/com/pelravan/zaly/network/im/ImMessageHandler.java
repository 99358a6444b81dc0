/*
 * Handles the packets arriving on one site's IM connection. onMessage routes by packet type: a
 * message batch is unpacked, each entry is announced and stored in the U2 or group tables
 * according to its room type, and UI events are posted. The largest pointer seen per key
 * ("u2Pointer" or a group id) is collected in a map during the batch and sent back through
 * ImRequestSender.updatePointers afterwards. A sync-end entry makes the handler call endSync on
 * its ImConnection. The site (conn), the own user id and that callback are shared by every handler
 * method.
 */
package com.pelravan.zaly.network.im;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.basic.event.EventPoster;
import com.pelravan.zaly.bean.event.FriendEvent;
import com.pelravan.zaly.bean.event.ImEvent;
import com.pelravan.zaly.bean.event.MessageEvent;
import com.pelravan.zaly.db.dao.ChatSessionManager;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.im.Conn.ImConnection;
import com.pelravan.zaly.network.im.Conn.ImConnectionManager;
import com.pelravan.zaly.network.listener.ErrorListener;
import com.pelravan.zaly.util.AppStorage;
import com.pelravan.zaly.util.MessageNotifier;
import com.pelravan.ducklog.DuckLog;
import com.pelravan.ducklog.tag.DuckTagLog;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileIOUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;
import com.tencent.mmkv.MMKV;
import com.bralavex.proto.client.ImStcMessage;
import com.bralavex.proto.client.ImStcPong;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.site.ApiFileDownload;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImMessageHandler implements ErrorListener {

    /**
     * Every database write and event keys on conn.getRowId(), so that value must be correct before
     * any packet is handled.
     */
    private SiteInfo conn;
    private ImConnection callback;
    /**
     * Read once at construction; buildU2Message uses it to decide which side of a P2P message is
     * the peer.
     */
    private String selfUserId;


    public ImMessageHandler(SiteInfo site, ImConnection callback) {
        this.callback = callback;
        this.conn = site;
        this.selfUserId = conn.getUserId();
        // A row id of 0 triggers a lookup of the site by host address, which is stored through
        // setSite before any packet arrives.
        if (conn.getRowId() == 0) {
            conn.setSite(SiteManager.findSiteIdByHost(conn.getAddress()));
        }
    }

    @Override
    public void onMessage(String net, ImPacket packet) {
        // Any exception from handling is logged and swallowed, so one bad packet does not escape
        // onMessage.
        try {
            switch (packet.getType()) {
                case "im.stc.message":
                    dispatchPacket(packet);
                    break;
                case "im.stc.news":
                    // A news packet carries nothing that is read here; it only triggers a full
                    // sync of the site.
                    requestSync();
                    break;
                case "im.stc.pong":
                    handlePong(packet);
                    break;
                // The outgoing message type and any unknown type are ignored.
                case "im.cts.message":
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            DuckLog.logException(e);
        }
    }

    private void dispatchPacket(ImPacket packet) {
        // A sync end is only noted while looping; endSync is called after the pointers have been
        // sent.
        boolean needReconnect = false;

        // The map stays null if unpacking throws, and syncPointers then receives null.
        Map<String, Long> map = null;
        try {
            ImStcMessage.ImStcMessageRequest message = packet.getBody().unpack(ImStcMessage.ImStcMessageRequest.class);
            List<MessageOuterClass.Message> list = message.getListList();
            if (list != null) {
                // The map holds a key of "u2Pointer" or a group id, and the value is the largest
                // pointer seen for that key in this batch.
                map = new HashMap<>();
                for (MessageOuterClass.Message msg : list) {
                    switch (msg.getType()) {
                        case MessageText:
                            MessageNotifier.notifyNewMessage(conn.getRowId(), msg);
                            saveMessage(msg, msg.getText(), map);
                            break;
                        case MessageImage:
                            MessageNotifier.notifyNewMessage(conn.getRowId(), msg);
                            saveMessage(msg, msg.getImage(), map);
                            break;
                        case MessageAudio:
                            MessageNotifier.notifyNewMessage(conn.getRowId(), msg);
                            // Any room type other than U2 counts as a group for the download
                            // request.
                            boolean isGroup = MessageOuterClass.MessageRoomType.MessageRoomU2 != msg.getRoomType();
                            // The download runs on its own thread, so the message is saved before
                            // the file may exist.
                            downloadAudio(isGroup, msg.getAudio(), msg.getMsgId());
                            saveMessage(msg, msg.getAudio(), map);
                            break;
                        case MessageWeb:
                            MessageNotifier.notifyNewMessage(conn.getRowId(), msg);
                            saveMessage(msg, msg.getWeb(), map);
                            break;
                        case MessageWebNotice:
                            MessageNotifier.notifyNewMessage(conn.getRowId(), msg);
                            saveMessage(msg, msg.getWebNotice(), map);
                            break;
                        case MessageDocument:
                            MessageNotifier.notifyNewMessage(conn.getRowId(), msg);
                            saveMessage(msg, msg.getDocument(), map);
                            break;
                        case MessageNotice:
                            MessageNotifier.notifyNewMessage(conn.getRowId(), msg);
                            saveMessage(msg, msg.getNotice(), map);
                            break;
                        case MessageRecall:
                            // Recalls are not passed to the notifier; they only rewrite the stored
                            // message.
                            handleRecall(msg, msg.getRecall(), map);
                            break;
                        case MessageEventStatus:
                            handleStatus(msg);
                            break;
                        case MessageEventSyncEnd:
                            needReconnect = true;
                            break;
                        case MessageEventFriendRequest:
                            // The pointer is written with a direct put, not updatePointer, and it
                            // is recorded even when the request is skipped below.
                            Site site = SiteManager.getSite(conn.getRowId());
                            map.put("u2Pointer", msg.getPointer());
                            // A request whose sender equals the site's getExtraConfig() value is
                            // neither notified nor handled as a new friend.
                            if (!msg.getFromUserId().equals(site.getExtraConfig())) {
                                MessageNotifier.notifyNewMessage(conn.getRowId(), msg);
                                handleNewFriend(msg);
                            }
                            break;
                        default:
                            break;
                    }
                }
                Bundle data = new Bundle();
                data.putLong("key_site_id", conn.getRowId());
                // A batch made up of only a sync end returns here, before the two event posts and
                // before the syncPointers and reconnect calls below.
                if (list.size() == 1 && list.get(0).getType() == MessageOuterClass.MessageType.MessageEventSyncEnd) {
                    return;
                }
                // The events are posted once per batch, not once per message, and carry only the
                // site id.
                EventBus.getDefault().post(new ImEvent(501, data));
                EventBus.getDefault().post(new FriendEvent(FriendEvent.MESSAGE_UPDATE, data));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.logException(e);
        }
        // This runs after an exception too, with whatever pointers were collected before it was
        // thrown.
        syncPointers(map);
        if (needReconnect) {
            reconnect();
        }
    }

    /**
     * The recalled message is looked up by its msg id, its type is set to 1, and its content is
     * replaced with {"body": text}. The fallback text "此消息被撤回" is used when the recall carries no
     * text.
     */
    private void handleRecall(MessageOuterClass.Message msg, MessageOuterClass.RecallMessage message, Map<String, Long> map) {
        if (MessageOuterClass.MessageRoomType.MessageRoomGroup == msg.getRoomType()) {
            //群聊
            SiteGroupMessage msgBody = SiteGroupMessageManager.findMessage(message.getMsgId(), conn.getRowId());
            // An unknown message id ends handling here, with no pointer update and no event.
            if (msgBody == null) {
                return;
            }
            msgBody.setMsgType(1);
            JSONObject jsonObject = new JSONObject();
            String body = TextUtils.isEmpty(message.getText()) ? "此消息被撤回" : message.getText();
            jsonObject.put("body", body);
            msgBody.setContent(jsonObject.toJSONString());

            SiteGroupMessageManager.updateMessage(msgBody);

        } else {
            //p2p 聊天 MessageRoomType
            SiteU2Message msgBody = SiteMessageRepository.findMessage(conn.getRowId(), message.getMsgId());
            if (msgBody == null) {
                return;
            }
            msgBody.setMsgType(1);
            JSONObject jsonObject = new JSONObject();
            String body = TextUtils.isEmpty(message.getText()) ? "此消息被撤回" : message.getText();
            jsonObject.put("body", body);
            msgBody.setContent(jsonObject.toJSONString());

            SiteMessageRepository.updateMessage(msgBody);
        }
        // Both branches advance "u2Pointer", even for group recalls.
        updatePointer("u2Pointer", msg.getPointer(), map);
        Bundle data = new Bundle();
        data.putString("key_msg_id", message.getMsgId());
        // The event code is 301 for U2 rooms and 302 for anything else, and the event carries the
        // recalled msg id.
        EventBus.getDefault().post(new MessageEvent(MessageOuterClass.MessageRoomType.MessageRoomU2 == msg.getRoomType() ? 301 : 302, data));
    }

    /**
     * Marks the site in the app as having a pending friend request and posts two friend events,
     * NEW_FRIEND and code 1124, each carrying the site id.
     */
    private void handleNewFriend(MessageOuterClass.Message message) {
        Bundle data = new Bundle();
        data.putLong("key_site_id", conn.getRowId());
        DuckChatApp.getInstance().markFriendRequest(conn.getRowId());
        EventBus.getDefault().post(new FriendEvent(FriendEvent.NEW_FRIEND, data));
        EventBus.getDefault().post(new FriendEvent(1124, data));
        try {
            // The log call is wrapped in try/catch so a failure while logging cannot escape into
            // batch dispatch.
            DuckLog.log("new-friend", "add new friend notice " + message.toString());
        } catch (Exception e) {
            DuckLog.logException(e);
        }
    }

    /**
     * The MMKV flag keyed by this status message's id is a one-shot trigger: if it is true, it is
     * removed and a full sync is requested before the status is applied.
     */
    private void handleStatus(MessageOuterClass.Message msg) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (mmkv.decodeBool(msg.getMsgId(), false)) {
            mmkv.remove(msg.getMsgId());
            ImRequestSender.syncAll(conn);
        }
        MessageOuterClass.StatusMessage body = msg.getStatus();
        long timeServer = msg.getTimeServer();
        long pointer = msg.getPointer();

        String msgId = body.getMsgId();
        MessageOuterClass.MessageStatus status = body.getStatus();
        //update message
        MessageOuterClass.MessageRoomType roomType = msg.getRoomType();
        // Only group and U2 rooms update stored state; any other room type still posts the status
        // event.
        if (MessageOuterClass.MessageRoomType.MessageRoomGroup == roomType) {
            SiteGroupMessageManager.updateMessageState(conn.getRowId(), msgId, pointer, status.getNumber(), timeServer);
        } else if (MessageOuterClass.MessageRoomType.MessageRoomU2 == roomType) {
            SiteMessageRepository.updateMessageState(conn.getRowId(), msgId, pointer, status.getNumber(), timeServer);
        }
        Bundle data = new Bundle();
        data.putString("key_msg_id", msgId);
        EventPoster.postMessageStatus(data);
    }

    /**
     * The built object is non-null only when its insert succeeded. The new message event is posted
     * before the chat session is updated, and a failure in either room is logged with the site and
     * dropped.
     */
    private void saveMessage(MessageOuterClass.Message message, Message msg, Map<String, Long> map) {
        try {
            MessageOuterClass.MessageRoomType roomType = message.getRoomType();
            if (MessageOuterClass.MessageRoomType.MessageRoomU2 == roomType) {
                SiteU2Message messageObject = buildU2Message(message, msg, map);
                if (messageObject != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_u2_msg", messageObject);
                    EventPoster.postU2Message(bundle);
                    saveU2Message(messageObject);
                }
            } else if (MessageOuterClass.MessageRoomType.MessageRoomGroup == roomType) {
                SiteGroupMessage messageObject = buildGroupMessage(message, msg, map);
                if (messageObject != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_group_msg", messageObject);
                    EventPoster.postGroupMessage(bundle);
                    saveGroupMessage(messageObject);
                }
            }
        } catch (Exception e) {
            DuckTagLog.logError("im.stc.message.error", "address=" + conn);
            e.printStackTrace();
            DuckLog.logException(e);
        }
    }

    /**
     * Session update failures are logged on their own so they do not undo the message insert that
     * already happened.
     */
    private void saveU2Message(SiteU2Message messageObject) {
        try {
            ChatSessionManager.updateU2Session(messageObject, conn.getRowId());
        } catch (Exception e) {
            DuckLog.logException(e);
        }
    }

    private void saveGroupMessage(SiteGroupMessage messageObject) {
        try {
            ChatSessionManager.updateGroupSession(messageObject, conn.getRowId());
        } catch (Exception e) {
            DuckLog.logException(e);
        }
    }

    /**
     * Copies the ids, server time, pointer and type from the envelope, records the local receive
     * time, and sets status 4. The body is stored as protobuf JSON text, and null is returned when
     * the repository insert fails.
     */
    private SiteU2Message buildU2Message(MessageOuterClass.Message message, Message msg, Map<String, Long> map) throws Exception {
        String msgId = message.getMsgId();
        String fromUserId = message.getFromUserId();
        String toUserId = message.getToUserId();

        SiteU2Message messageObject = new SiteU2Message();
        messageObject.setMsgId(msgId);
        messageObject.setFromUserId(fromUserId);
        messageObject.setToUserId(toUserId);

        // The peer is the other party. If self sent the message, the peer is the receiver, else
        // the sender; for example, with self "a", a from "a" to "b" message gets peer "b".
        if (selfUserId.equals(fromUserId)) {
            messageObject.setPeerUserId(toUserId);
        } else {
            messageObject.setPeerUserId(fromUserId);
        }
        messageObject.setContent(new JsonFormat().printToString(msg));
        messageObject.setServerTime(message.getTimeServer());
        messageObject.setReceiveTime(System.currentTimeMillis());
        messageObject.setSiteId(Long.valueOf(conn.getRowId()));
        messageObject.setPointer(message.getPointer());
        messageObject.setMsgType(message.getTypeValue());
        messageObject.setMsgStatus(4);
        // The pointer is raised before the insert, so a failed insert still advances it.
        updatePointer("u2Pointer", message.getPointer(), map);
        boolean success = SiteMessageRepository.insertMessage(messageObject);
        if (!success) {
            return null;
        }
        return messageObject;
    }

    /**
     * Mirrors buildU2Message for group rooms, but has no peer and keys the pointer by group id
     * unless the message asks to be counted against the U2 pointer.
     */
    private SiteGroupMessage buildGroupMessage(MessageOuterClass.Message message, Message msg, Map<String, Long> map) throws Exception {
        String msgId = message.getMsgId();
        String fromUserId = message.getFromUserId();
        String toGroupId = message.getToGroupId();

        SiteGroupMessage messageObject = new SiteGroupMessage();
        messageObject.setSiteId(Long.valueOf(conn.getRowId()));
        messageObject.setMsgId(msgId);
        messageObject.setGroupId(toGroupId);
        messageObject.setContent(new JsonFormat().printToString(msg));
        messageObject.setMsgType(message.getTypeValue());
        if (fromUserId != null) {
            messageObject.setFromUserId(fromUserId);
        }
        messageObject.setServerTime(message.getTimeServer());
        messageObject.setReceiveTime(System.currentTimeMillis());
        messageObject.setSiteId(Long.valueOf(conn.getRowId()));
        messageObject.setPointer(message.getPointer());
        messageObject.setMsgStatus(4);
        // With this flag set, the pointer counts toward "u2Pointer" instead of the group's own
        // key.
        if (message.getTreatPointerAsU2Pointer()) {
            updatePointer("u2Pointer", message.getPointer(), map);
        } else {
            updatePointer(toGroupId, message.getPointer(), map);
        }

        boolean success = SiteGroupMessageManager.insertMessage(messageObject);
        if (success) {
            return messageObject;
        } else {
            return null;
        }
    }

    /**
     * Keeps the largest pointer per key. For example, if map["u2Pointer"] is 10, current 7 leaves
     * it at 10 and current 12 raises it to 12, while an absent key simply stores current. A null
     * map or key does nothing.
     */
    private void updatePointer(String group, long current, Map<String, Long> map) {
        if (map == null || group == null) {
            return;
        }
        try {
            Long aLong = map.get(group);
            long rtnPointer = 0;
            if (aLong != null) {
                rtnPointer = Math.max(aLong, current);
                map.put(group, rtnPointer);
            } else {
                rtnPointer = current;
                map.put(group, rtnPointer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.logException(e);
        }
    }

    /**
     * The pong's random string is handed to ImConnectionManager.startSyncFor for this site; a body
     * that fails to parse is only logged.
     */
    private void handlePong(ImPacket packet) {
        try {
            ImStcPong.ImStcPongRequest pong = packet.getBody().unpack(ImStcPong.ImStcPongRequest.class);
            String rand = pong.getRandom();
            ImConnectionManager.startSyncFor(conn, rand);
        } catch (InvalidProtocolBufferException e) {
            DuckLog.log("deal pong error");
        }
    }

    private void requestSync() {
        ImRequestSender.syncAll(conn);
    }

    /**
     * Sends the collected pointer map, which may be null or empty, for this site.
     */
    private void syncPointers(Map<String, Long> map) {
        ImRequestSender.updatePointers(conn, map);
    }

    /**
     * Ends the sync by calling endSync on the ImConnection that owns this handler.
     */
    private void reconnect() {
        callback.endSync();
    }

    /**
     * The audio url is used as a file name under the audio dir. A path that resolves outside that
     * dir is rejected, an existing file is kept, and otherwise the file is fetched through the
     * site API and written, with the file deleted if the write fails.
     */
    private void downloadAudio(boolean isGroup, MessageOuterClass.AudioMessage audioMessage, String msgId) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String fileUrl = audioMessage.getUrl();

                File file = new File(AppStorage.getAudioDir(), fileUrl);
                // The canonical path check stops a url such as "../x" from writing outside the
                // audio dir.
                if (!isInsideDir(new File(AppStorage.getAudioDir(), "."), file)) {
                    DuckLog.log("audio file name out of audio dir: " + fileUrl);
                    return;
                }
                if (!file.exists()) {
                    SiteApiClient client = SiteApiClient.create(SiteManager.getSite(conn.getRowId()));
                    // A null response leaves no file behind and is not retried.
                    ApiFileDownload.ApiFileDownloadResponse imageResponse = client.getChatApi().downloadFile(fileUrl, isGroup, msgId);
                    if (imageResponse != null) {
                        if (!FileIOUtils.writeFileFromBytesByChannel(file, imageResponse.getFile().toByteArray(), true)) {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Compares canonical paths and adds a trailing separator so a sibling dir sharing the prefix
     * is not matched. For example, base "/a/audio" gives prefix "/a/audio/", which matches
     * "/a/audio/v.amr" but not "/a/audio2/v.amr".
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            DuckLog.logException(e);
            return false;
        }
    }
}
