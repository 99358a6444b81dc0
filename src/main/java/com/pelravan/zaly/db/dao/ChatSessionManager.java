/*
 * Thin forwarder: each received single or group message goes, with its site row id, to the
 * matching SiteRoomManager save method; nothing is kept here.
 */
package com.pelravan.zaly.db.dao;

import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;

/**
 * 会话列表（聊天室）随收到的消息更新
 */
public class ChatSessionManager {

    public static void updateU2Session(SiteU2Message message, long siteRowId) {
        SiteRoomManager.saveFromU2Message(message, siteRowId);
    }

    public static void updateGroupSession(SiteGroupMessage message, long siteRowId) {
        SiteRoomManager.saveFromGroupMessage(message, siteRowId);
    }
}
