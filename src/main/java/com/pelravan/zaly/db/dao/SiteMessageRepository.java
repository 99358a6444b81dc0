/*
 * Reads and writes one-to-one chat messages for sites through a single greenDAO DAO that every
 * static method shares. Inserting a message the current user sent fills in its chat session, so
 * later queries keyed by site id and chat session id find it. Asking listMessages for the newest
 * page first moves every message of the chat that is not in status 4 to status 3, and status 3 is
 * what listPendingMessages returns. Most calls pass database exceptions to the caller, while
 * insertMessage, updateMessageState and deleteMessagesForChat log them and carry on.
 */
package com.pelravan.zaly.db.dao;

import android.text.TextUtils;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SiteU2MessageDao;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteU2Message;

import java.util.List;

public class SiteMessageRepository {
    /**
     * Resolved once, when the class is first initialized, from the app instance's DAO session, so
     * that session must exist before any method here is first called.
     */
    private static final SiteU2MessageDao siteU2MessageDao = DuckChatApp.getInstance().getDaoSession().getSiteU2MessageDao();

    public static boolean insertMessage(SiteU2Message message) {
        if (message == null || TextUtils.isEmpty(message.getMsgId())) {
            return false;
        }
        try {
            // The site comes from the app's current site key. If the site is null, or a user id
            // that is compared below is null, the NullPointerException lands in the catch and the
            // method returns false.
            Site site = SiteManager.getSite(DuckChatApp.getInstance().getCurrentSiteKey());
            // Messages sent by the current user take their chat session from the recipient
            if (message.getFromUserId().equals(site.getUserId())) {
                // A message the user sent to themself is filed under its peer user id. For
                // example, A to A with peer B goes to session B, while A to C goes to session C.
                // Messages from other users keep the chatSessionId they already carry.
                if (message.getToUserId().equals(site.getUserId())) {
                    message.setChatSessionId(message.getPeerUserId());
                } else {
                    message.setChatSessionId(message.getToUserId());
                }
            }

            // insert returns the new row id, which is positive on success. A failing insert throws
            // and is logged below.
            if (siteU2MessageDao.insert(message) > 0) {
                return true;
            }
        } catch (Exception e) {
            DuckLog.error(e);
        }

        return false;
    }


    public static boolean updateMessageState(long siteId, String messageId, long messageSeq, int state, long serverTime) {
        try {
            // Only the first message matching site and msgId is updated. If none matches, false is
            // returned and nothing is written.
            List<SiteU2Message> list = siteU2MessageDao.queryBuilder()
                    .where(SiteU2MessageDao.Properties.siteId.eq(siteId),
                            SiteU2MessageDao.Properties.msgId.eq(messageId))
                    .list();
            if (list != null && list.size() > 0) {
                SiteU2Message msg = list.get(0);
                msg.setStatus(state);
                msg.setServerTime(serverTime);
                // A messageSeq of zero or less keeps the stored sequence. Status and server time
                // are overwritten in every case.
                if (messageSeq > 0)
                    msg.setMsgSeq(messageSeq);
                siteU2MessageDao.update(msg);
                return true;
            }
        } catch (Exception e) {
            DuckLog.error(e);
        }
        return false;
    }


    public static SiteU2Message findMessage(long siteId, String messageId) {
        // Unlike updateMessageState, this has no try/catch, so query failures reach the caller. A
        // missing message yields null.
        List<SiteU2Message> list = siteU2MessageDao.queryBuilder()
                .where(SiteU2MessageDao.Properties.siteId.eq(siteId),
                        SiteU2MessageDao.Properties.msgId.eq(messageId))
                .limit(1)
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static List<SiteU2Message> listMessages(Site site, String chatId, long messageSeq, int pageSize) {
        // A negative messageSeq asks for the newest page. First, every message of the
        // chat not in status 4 is set to status 3. Then cached entities are detached, so the query returns freshly
        // read objects rather than instances held by the session.
        if (messageSeq < 0) {
            markMessagesExpired(site, chatId);
            siteU2MessageDao.detachAll();
            return siteU2MessageDao.queryBuilder()
                    .where(SiteU2MessageDao.Properties.siteId.eq(site.getId()))
                    .where(SiteU2MessageDao.Properties.chatSessionId.eq(chatId))
                    .orderDesc(SiteU2MessageDao.Properties.msgTime)
                    .offset(0)
                    .limit(pageSize)
                    .list();
        } else {
            // Older page: up to pageSize messages whose row id is below messageSeq, newest msgTime
            // first. The value is compared against the id column, and this path changes no status.
            return siteU2MessageDao.queryBuilder()
                    .where(SiteU2MessageDao.Properties.siteId.eq(site.getId()))
                    .where(SiteU2MessageDao.Properties.chatSessionId.eq(chatId))
                    .where(SiteU2MessageDao.Properties.id.lt(messageSeq))
                    .orderDesc(SiteU2MessageDao.Properties.msgTime)
                    .limit(pageSize)
                    .list();
        }
    }

    /**
     * Sets status 3 on every message of the chat except status 4, written in one transaction. A chat
     * with no such messages writes nothing.
     */
    private static void markMessagesExpired(Site site, String chatId) {
        List<SiteU2Message> msgs = siteU2MessageDao.queryBuilder()
                .where(SiteU2MessageDao.Properties.siteId.eq(site.getId()))
                .where(SiteU2MessageDao.Properties.chatSessionId.eq(chatId))
                .where(SiteU2MessageDao.Properties.status.notEq(4))
                .list();
        // Only the loaded objects change here. Nothing reaches the table until updateInTx.
        for (SiteU2Message item : msgs) {
            item.setStatus(3);
        }
        siteU2MessageDao.updateInTx(msgs);
    }

    public static void updateMessage(SiteU2Message msg) {
        siteU2MessageDao.update(msg);
    }

    public static void deleteMessagesOfSite(long siteId) {
        // Deletes in SQL and leaves entities already loaded into the session attached. Failures
        // are not caught here, unlike in deleteMessagesForChat.
        siteU2MessageDao.queryBuilder()
                .where(SiteU2MessageDao.Properties.siteId.eq(siteId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }


    public static List<SiteU2Message> listPendingMessages(long siteId, String chatId) {
        // Returns status 3 messages, newest msgTime first. A newest-page call to listMessages
        // moves every non-status-4 message of the chat into this set.
        return siteU2MessageDao.queryBuilder()
                .where(SiteU2MessageDao.Properties.siteId.eq(siteId))
                .where(SiteU2MessageDao.Properties.chatSessionId.eq(chatId))
                .where(SiteU2MessageDao.Properties.status.eq(3))
                .orderDesc(SiteU2MessageDao.Properties.msgTime)
                .build()
                .list();
    }

    public static void deleteMessage(long id) {
        // Deletes by primary key (the row id), not by msgId.
        siteU2MessageDao.deleteByKey(id);
    }

    public static void deleteMessagesForChat(long siteId, String chatId) {
        try {
            // Same delete as deleteMessagesOfSite, narrowed to one chat session. Here failures are
            // logged and swallowed, so the caller cannot tell whether any rows were removed.
            siteU2MessageDao.queryBuilder()
                    .where(SiteU2MessageDao.Properties.siteId.eq(siteId))
                    .where(SiteU2MessageDao.Properties.chatSessionId.eq(chatId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            DuckLog.error(e);
        }

    }

    /**
     * All messages of the chat except status 4, in no defined order.
     */
    public static List<SiteU2Message> listVisibleMessages(long siteId, String chatId) {
        return siteU2MessageDao.queryBuilder()
                .where(SiteU2MessageDao.Properties.siteId.eq(siteId))
                .where(SiteU2MessageDao.Properties.chatSessionId.eq(chatId))
                .where(SiteU2MessageDao.Properties.status.notEq(4))
                .build()
                .list();
    }

    /**
     * Image messages (type 3) of the chat, newest msgTime first.
     */
    public static List<SiteU2Message> listImageMessages(long siteId, String chatId) {
        return siteU2MessageDao.queryBuilder()
                .where(SiteU2MessageDao.Properties.siteId.eq(siteId))
                .where(SiteU2MessageDao.Properties.chatSessionId.eq(chatId))
                .where(SiteU2MessageDao.Properties.msgType.eq(3))
                .orderDesc(SiteU2MessageDao.Properties.msgTime)
                .build()
                .list();
    }
}
