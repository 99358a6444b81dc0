/*
 * A static entry point for one site's IM link. The lifecycle calls (connect, check, check all,
 * close, close all) pass straight through to ImConnectionManager. The send calls pass their
 * arguments on to ImRequestSender. connectSiteAsync builds a SiteInfo from a stored Site and asks
 * for a full sync on a background thread.
 */
package com.pelravan.zaly.network.im;

import com.pelravan.zaly.bean.IErrorCode;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.im.Conn.ImConnectionManager;
import com.bralavex.proto.core.MessageOuterClass;

public class ImConnector {
    //连接站点服务器
    public static IErrorCode connectSite(SiteInfo site) {
        // The result is whatever error code ImConnectionManager.buildConnection returns; this
        // method adds no checks of its own.
        return ImConnectionManager.buildConnection(site);
    }

    public static void reconnectSite(SiteInfo site) {
        // Asks the manager to check this one site's connection rather than building a new one
        // outright.
        ImConnectionManager.checkConnection(site);
    }

    public static void startConnections() {
        ImConnectionManager.checkAllConnections();
    }

    public static void disconnectSite(SiteInfo site) {
        ImConnectionManager.closeConnection(site);
    }

    //关闭所有链接
    public static void stopConnections() {
        ImConnectionManager.closeAll();
    }


    //P2P消息
    public static boolean sendTextMessage(SiteInfo site, String robotId, String receiverId, MessageOuterClass.TextMessage textMessage, String msgId) {
        ImRequestSender.sendTextToUser(site, receiverId, robotId, textMessage, msgId);
        // The result is always true, whatever the sender does, so callers cannot detect a failed
        // send from it; the same holds for every send method below.
        return true;
    }


    public static boolean sendImageMessage(SiteInfo site, String robotId, String receivedId, MessageOuterClass.ImageMessage imageMessage, String msgId) {
        ImRequestSender.sendImageToUser(site, robotId, receivedId, imageMessage, msgId);
        return true;
    }

    public static boolean sendAudioMessage(SiteInfo site, String robotId, String receivedId, MessageOuterClass.AudioMessage audioMessage, String msgId) {
        ImRequestSender.sendAudioToUser(site, robotId, receivedId, audioMessage, msgId);
        return true;
    }

    public static boolean sendRecallMessage(SiteInfo site, String robotId, String receiverId, String msgId, MessageOuterClass.RecallMessage recall) {
        ImRequestSender.sendRecallToUser(site, robotId, receiverId, recall, msgId);
        return true;
    }

    //群组消息

    public static boolean sendU2TextMessage(SiteInfo site, String robotId, String receivedId, String groupId, MessageOuterClass.TextMessage textMessage) {
        // The group sends take a groupId or msgId in different argument positions than the P2P
        // ones, and each passes them to its sender in its own order, so match parameters by name
        // when changing them.
        ImRequestSender.sendTextToGroup(site, robotId, receivedId, groupId, textMessage);
        return true;
    }

    public static boolean sendU2RecallMessage(SiteInfo site, String robotId, String receivedId, String msgId, MessageOuterClass.RecallMessage recall) {
        ImRequestSender.sendRecallToGroup(site, robotId, receivedId, msgId, recall);
        return true;
    }

    public static boolean sendU2ImageMessage(SiteInfo site, String robotId, String receivedId, String msgId, MessageOuterClass.ImageMessage imageMessage) {
        ImRequestSender.sendImageToGroup(site, robotId, receivedId, msgId, imageMessage);
        return true;
    }

    public static boolean sendU2AudioMessage(SiteInfo site, String robotId, String receivedId, MessageOuterClass.AudioMessage audioMessage, String msgId) {
        ImRequestSender.sendAudioToGroup(site, msgId, receivedId, robotId, audioMessage);
        return true;
    }

    /**
     * Runs on a new thread so the caller is not blocked. The SiteInfo is built from the site's IM
     * address and row id, and a full sync is then requested for it.
     */
    public static void connectSiteAsync(Site site) {
        // A new unpooled thread is started on every call, so calling this repeatedly starts one
        // sync per call with no deduplication.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The site's IM address and row id are read when the thread runs, not when this
                // method is called.
                SiteInfo info = new SiteInfo(site.getServerAddressForIM2(), site.getRowId());
                ImRequestSender.syncAll(info);
            }
        }).start();
    }
}
