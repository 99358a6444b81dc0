/*
 * Builds the protobuf requests a client sends to an IM site: one-to-one and group messages of
 * text, image, audio and recall type, plus sync, pointer updates and ping. Most requests go
 * through dispatchRequest, which wraps them in an ImPacket and hands a SendMessageTask to
 * TaskRunner. That task fetches or creates the site's connection through
 * ImConnectionManager.getConnection and writes the packet, so callers never block on connecting.
 * sendAndWait is the blocking path. syncAll uses it for HTTP sites and feeds the response back
 * into the connection's message handler.
 */
package com.pelravan.zaly.network.im;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.ServerProtocol;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.network.im.Conn.ImConnection;
import com.pelravan.zaly.network.im.Conn.ImConnectionManager;
import com.pelravan.zaly.network.task.TaskRunner;
import com.blankj.utilcode.util.LogUtils;
import com.google.protobuf.Any;
import com.google.protobuf.Message;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.site.ImCtsMessage;
import com.bralavex.proto.site.ImCtsPing;
import com.bralavex.proto.site.ImCtsSync;
import com.bralavex.proto.site.ImCtsUpdatePointer;

import java.util.Map;
import java.util.Random;

/**
 * @Desc im相关的请求，包括消息发送、sync 和 ping
 */
public class ImRequestSender {
    private static final String TAG = "ImRequestSender";

    /**
     * Not instantiated; every member is static.
     */
    private ImRequestSender() {
    }

    /**
     * 发送单聊文本消息
     *
     * @param site
     * @param fromUserId
     * @param toUserId
     * @param textMessage
     * @param msgId
     * @return
     */
    public static boolean sendTextToUser(final SiteInfo site,
                                         String fromUserId,
                                         final String toUserId,
                                         MessageOuterClass.TextMessage textMessage,
                                         final String msgId) {
        // Parameter order differs from the other one-to-one senders: here fromUserId comes before
        // toUserId. Both are Strings, so a swapped call still compiles.
        final MessageOuterClass.Message message = MessageOuterClass.Message.newBuilder()
                .setType(MessageOuterClass.MessageType.MessageText)
                .setText(textMessage)
                .setMsgId(msgId)
                .setFromUserId(fromUserId)
                .setToUserId(toUserId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomU2)
                .build();
        // Resolves to the MessageOuterClass.Message overload of sendMessageRequest, the more
        // specific match, which returns a boolean.
        return sendMessageRequest(site, "im.cts.message", message);
    }

    /**
     * 发送单聊图片消息
     *
     * @param site
     * @param toUserId
     * @return
     */
    public static boolean sendImageToUser(final SiteInfo site,
                                          final String toUserId,
                                          String fromUserId,
                                          MessageOuterClass.ImageMessage imageMessage,
                                          final String msgId) {
        // Takes toUserId before fromUserId, the reverse of sendTextToUser.
        final MessageOuterClass.Message message = MessageOuterClass.Message.newBuilder()
                .setType(MessageOuterClass.MessageType.MessageImage)
                .setImage(imageMessage)
                .setFromUserId(fromUserId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomU2)
                .setToUserId(toUserId)
                .setMsgId(msgId)
                .build();
        return sendMessageRequest(site, "im.cts.message", message);
    }

    /**
     * 发送单聊音频消息
     *
     * @param site
     * @param toUserId
     * @return
     */
    public static boolean sendAudioToUser(final SiteInfo site,
                                          final String toUserId,
                                          String fromUserId,
                                          MessageOuterClass.AudioMessage audioMessage,
                                          final String msgId) {
        final MessageOuterClass.Message message = MessageOuterClass.Message.newBuilder()
                .setType(MessageOuterClass.MessageType.MessageAudio)
                .setAudio(audioMessage)
                .setFromUserId(fromUserId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomU2)
                .setToUserId(toUserId)
                .setMsgId(msgId)
                .build();
        return sendMessageRequest(site, "im.cts.message", message);
    }

    public static boolean sendRecallToUser(final SiteInfo site,
                                           final String toUserId,
                                           String fromUserId,
                                           MessageOuterClass.RecallMessage recallMessage,
                                           final String msgId) {
        // Recalls travel as ordinary im.cts.message requests whose type is MessageRecall.
        final MessageOuterClass.Message message = MessageOuterClass.Message.newBuilder()
                .setType(MessageOuterClass.MessageType.MessageRecall)
                .setRecall(recallMessage)
                .setFromUserId(fromUserId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomU2)
                .setToUserId(toUserId)
                .setMsgId(msgId)
                .build();
        return sendMessageRequest(site, "im.cts.message", message);

    }

    public static boolean sendTextToGroup(final SiteInfo site,
                                          String msgId,
                                          String fromUserId,
                                          String groupId,
                                          MessageOuterClass.TextMessage textMessage) {
        // Group senders take msgId second. They address a group id with room type MessageRoomGroup
        // instead of a user id.
        final MessageOuterClass.Message message = MessageOuterClass.Message.newBuilder()
                .setMsgId(msgId)
                .setFromUserId(fromUserId)
                .setToGroupId(groupId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomGroup)
                .setType(MessageOuterClass.MessageType.MessageText)
                .setText(textMessage)
                .build();
        return sendMessageRequest(site, "im.cts.message", message);
    }

    public static boolean sendImageToGroup(final SiteInfo site,
                                           String msgId,
                                           String fromUserId,
                                           String groupId,
                                           MessageOuterClass.ImageMessage imageMessage) {
        final MessageOuterClass.Message message = MessageOuterClass.Message.newBuilder()
                .setMsgId(msgId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomGroup)
                .setFromUserId(fromUserId)
                .setToGroupId(groupId)
                .setType(MessageOuterClass.MessageType.MessageImage)
                .setImage(imageMessage)
                .build();
        return sendMessageRequest(site, "im.cts.message", message);
    }

    public static boolean sendAudioToGroup(final SiteInfo site,
                                           String msgId,
                                           String fromUserId,
                                           String groupId,
                                           MessageOuterClass.AudioMessage audioMessage) {
        final MessageOuterClass.Message message = MessageOuterClass.Message.newBuilder()
                .setType(MessageOuterClass.MessageType.MessageAudio)
                .setAudio(audioMessage)
                .setFromUserId(fromUserId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomGroup)
                .setToGroupId(groupId)
                .setMsgId(msgId)
                .build();
        return sendMessageRequest(site, "im.cts.message", message);
    }

    public static boolean sendRecallToGroup(final SiteInfo site,
                                            String msgId,
                                            String fromUserId,
                                            String groupId,
                                            MessageOuterClass.RecallMessage recallMessage) {
        final MessageOuterClass.Message message = MessageOuterClass.Message.newBuilder()
                .setType(MessageOuterClass.MessageType.MessageRecall)
                .setRecall(recallMessage)
                .setFromUserId(fromUserId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomGroup)
                .setToGroupId(groupId)
                .setMsgId(msgId)
                .build();
        return sendMessageRequest(site, "im.cts.message", message);
    }

    /**
     * @param site        站点
     * @param method      协议名称
     * @param imsgMessage 发送的信息
     * @return 请求是否成功
     * @desc：发送聊天消息请求
     */
    public static boolean sendMessageRequest(final SiteInfo site,
                                             String method,
                                             com.bralavex.proto.core.MessageOuterClass.Message imsgMessage) {
        // The chat message is wrapped in an ImCtsMessageRequest and dispatched under
        // im.cts.message.
        final ImCtsMessage.ImCtsMessageRequest imsgMsgRequest = ImCtsMessage.ImCtsMessageRequest.newBuilder()
                .setMessage(imsgMessage)
                .build();

        // true means dispatchRequest queued the task, not that the server received the message.
        // false only when dispatchRequest throws NetException.
        try {
            dispatchRequest(site, "im.cts.message", imsgMsgRequest);
        } catch (NetException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 新建连接的时候，进行同步
     *
     * @param site
     * @return
     */
    public static int syncAll(SiteInfo site) {
        // HTTP sites send a blocking sync with updatePointer set, then push a successful response
        // into the local message handler through ImConnectionManager.sendMessage. Other protocols
        // send the same 100/100 limits without waiting.
        final ImCtsSync.ImCtsSyncRequest.Builder syncRequest = ImCtsSync.ImCtsSyncRequest.newBuilder();
        if (ServerProtocol.HTTP == site.getProtocol()) {
            syncRequest.setU2Count(100);
            syncRequest.setGroupCount(100);
            syncRequest.setUpdatePointer(true);
            ImPacket response = sendAndWait(site, "im.cts.sync", syncRequest.build());
            // A null response covers being offline, having no connection, or a request that
            // returned nothing; all of these are logged as a time out.
            if (response != null) {
                if (response.isSuccess()) {
                    ImConnectionManager.sendMessage(site, response);
                } else {
                    LogUtils.i("this sync site id is :" + site.getSiteId() + " || error :" + response.getErrorCode().toString());
                }

            } else {
                LogUtils.i("this sync site id is :" + site.getSiteId() + " || error :this sync with error:time out");
            }
        } else {
            syncRequest.setU2Count(100);
            syncRequest.setGroupCount(100);
            // An ImCtsSyncRequest is not a MessageOuterClass.Message, so this resolves to the void
            // overload that dispatches under the given method.
            sendMessageRequest(site, "im.cts.sync", syncRequest.build());
        }
        // The return value is -1 on every path.
        return -1;
    }

    /**
     * 同步完毕后，更新组、个人的消息
     *
     * @param site
     * @param groupPointers
     */
    public static void updatePointers(final SiteInfo site, Map<String, Long> groupPointers) {
        if (groupPointers == null || groupPointers.size() == 0) {
            return;
        }

        final ImCtsUpdatePointer.ImCtsUpdatePointerRequest.Builder pointerRequest = ImCtsUpdatePointer.ImCtsUpdatePointerRequest.newBuilder();
        // The key u2Pointer sets the one-to-one pointer and every other key is taken as a group
        // id. Example: {u2Pointer=120, g7=45} gives u2Pointer 120 and groupsPointer {g7=45}.
        for (String key : groupPointers.keySet()) {
            if ("u2Pointer".equals(key)) {
                pointerRequest.setU2Pointer(groupPointers.get(key));
            } else {
                pointerRequest.putGroupsPointer(key, groupPointers.get(key));
            }
        }

        sendMessageRequest(site, "im.cts.updatePointer", pointerRequest.build());
    }

    /**
     * @param site
     * @desc：发送 ping消息
     */
    public static void sendPing(SiteInfo site) {
        // nextInt(1000000) yields 0 to 999999, sent as its decimal string.
        int ping = new Random().nextInt(1000000);
        final ImCtsPing.ImCtsPingRequest ctsPingRequest = ImCtsPing.ImCtsPingRequest.newBuilder()
                .setRandom(String.valueOf(ping)) // just send and return,so no matter what we want to send
                .build();

        sendMessageRequest(site, "im.cts.ping", ctsPingRequest);
    }

    /**
     * @param site      站点
     * @param method    协议名称
     * @param protoData 发送的信息
     * @desc：聊天服务的请求
     */
    public static void sendMessageRequest(SiteInfo site,
                                          String method,
                                          com.google.protobuf.Message protoData) {
        // NetException is printed and swallowed, so callers get no failure signal.
        try {
            dispatchRequest(site, method, protoData);
        } catch (NetException e) {
            e.printStackTrace();
        }
    }

    /***
     * 简单发送一个pb给对方，不管结果
     * @param site
     * @param method
     * @param protoData
     */
    public static void dispatchRequest(SiteInfo site, String method, Message protoData)
            throws NetException {
        ImPacket imRequest = ImPacket.create(method, protoData, SiteManager.getSite(site.getSiteId()));
        imRequest.setMethod(method);

        if (protoData != null) {
            // The body is packed as a protobuf Any; for null protoData it stays as ImPacket.create
            // left it.
            imRequest.setBody(Any.pack(protoData));
        }

        // The send happens on TaskRunner's worker, so this returns before any connection is made
        // or anything is written.
        TaskRunner.execute(method, new SendMessageTask(site, imRequest));
    }

    /***
     * 向另外一端发送一个pb，然后等待对方的响应
     * @param site
     * @param method
     * @return
     */
    public static ImPacket sendAndWait(SiteInfo site, String method, Message protoData) {
        // Unlike dispatchRequest, this runs on the caller's thread and may build and authenticate
        // a connection before sending. It returns null when offline, when getConnection returns
        // null, or when the request itself yields null.
        ImPacket imPacket = ImPacket.create(method, protoData, SiteManager.getSite(site.getSiteId()));
        imPacket.setMethod(method);
        imPacket.setSite(SiteManager.getSite(site.getSiteId()));
        if (protoData != null) {
            imPacket.setBody(Any.pack(protoData));
        }

        try {
            ImConnection imConnection = ImConnectionManager.getConnection(site);
            if (imConnection != null) {
                return imConnection.sendAndWait(imPacket);
            }
        } catch (NetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Site and packet come from the constructor; the params array of doInBackground is not read.
     */
    private static class SendMessageTask extends TaskRunner.AsyncTask<ImPacket, Void, Void> {
        private SiteInfo site;
        private ImPacket request;

        public SendMessageTask(SiteInfo site, ImPacket request) {
            this.site = site;
            this.request = request;
        }

        @Override
        protected void onFinish() {
        }

        @Override
        protected Void doInBackground(ImPacket... params) throws Exception, NetException {
            // This may connect and authenticate on the task thread, and it throws NetException
            // when offline.
            ImConnection imConnector = ImConnectionManager.getConnection(site);
            if (imConnector != null) {
                imConnector.writeMessage(request);
            }
            return null;
        }


        @Override
        protected void onSuccess(Void aVoid) {
            DuckLog.log("Async-Message-Task", "success");
        }


        @Override
        protected void onError(TaskException e) {
            // Failures are only logged; the request is not retried.
            DuckLog.logException("Async-Message-Task", e);
        }

    }


}
