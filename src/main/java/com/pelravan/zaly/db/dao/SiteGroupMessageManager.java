/*
 * Stores and queries group chat messages per site and group through one SiteGroupMessageDao,
 * obtained when the class loads. Reads return the newest messages first by serverMsgTime.
 * listMessages pages backwards using a rowId cursor, and on the first page it marks the group's
 * messages as read before reading. Some methods catch any exception, log it with DuckLog and
 * return false or null; others let errors propagate. markRead skips rows with status 4, and
 * listVisibleMessages filters them out as well.
 */
package com.pelravan.zaly.db.dao;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SiteGroupMessageDao;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroupMessage;

import java.util.List;

import com.pelravan.ducklog.DuckLog;

public class SiteGroupMessageManager {

    private static SiteGroupMessageDao siteGroupMessageDao;

    static {
        siteGroupMessageDao = DuckChatApp.getInstance().getDaoSession().getSiteGroupMessageDao();
    }

    /**
     * Rejects null and messages whose site row id is 0. Returns true only when the insert yields a
     * positive row id.
     */
    public static boolean insertMessage(SiteGroupMessage message) {
        boolean insertSuccess = false;
        if (message != null && message.getSiteRowId() != 0) {
            long rowId = siteGroupMessageDao.insert(message);
            if (rowId > 0) {
                insertSuccess = true;
            }
        }
        return insertSuccess;
    }

    /**
     * Updates the first message on the site with this msgId, setting its status and server time. A
     * localMsgTime of 0 or less leaves the stored local time unchanged. Returns false when no
     * message matches or when any error occurs.
     */
    public static boolean updateMessageState(long siteRowId, String msgId, long localMsgTime, int msgStatus, long serverMsgTime) {
        try {
            List<SiteGroupMessage> messageList = siteGroupMessageDao
                    .queryBuilder()
                    .where(SiteGroupMessageDao.Properties.siteRowId.eq(siteRowId),
                            SiteGroupMessageDao.Properties.msgId.eq(msgId))
                    .limit(1)
                    .list();

            if (messageList != null && messageList.size() > 0) {
                SiteGroupMessage message = messageList.get(0);
                message.setMsgStatus(msgStatus);
                message.setServerMsgTime(serverMsgTime);
                if (localMsgTime > 0) {
                    message.setLocalMsgTime(localMsgTime);
                }
                siteGroupMessageDao.update(message);
                return true;
            }
        } catch (Exception e) {
            DuckLog.logError(e);
        }

        return false;
    }

    /**
     * Returns the first message on the site with this msgId, or null when it is absent or the
     * query fails.
     */
    public static SiteGroupMessage findMessage(String msgId, long siteRowId) {
        try {
            List<SiteGroupMessage> messageList = siteGroupMessageDao
                    .queryBuilder()
                    .where(SiteGroupMessageDao.Properties.siteRowId.eq(siteRowId),
                            SiteGroupMessageDao.Properties.msgId.eq(msgId))
                    .limit(1)
                    .list();

            if (messageList != null && messageList.size() > 0) {
                return messageList.get(0);
            }

        } catch (Exception e) {
            DuckLog.logError(e);
        }

        return null;
    }

    /**
     * A startRowId below 0 requests the newest page: the group is marked read and the newest count
     * messages are returned. Otherwise it returns up to count messages with rowId below
     * startRowId; for example, startRowId 120 with count 20 gives up to 20 rows under 120, newest
     * first. Returns null on error.
     */
    public static List<SiteGroupMessage> listMessages(Site site, String groupId, long startRowId, int count) {

        List<SiteGroupMessage> messageList = null;
        try {
            if (startRowId < 0) {
                markRead(site, groupId);
                siteGroupMessageDao.detachAll();
                messageList = siteGroupMessageDao
                        .queryBuilder()
                        .where(SiteGroupMessageDao.Properties.siteRowId.eq(site.getId()))
                        .where(SiteGroupMessageDao.Properties.groupId.eq(groupId))
                        .orderDesc(SiteGroupMessageDao.Properties.serverMsgTime)
                        .offset(0)
                        .limit(count)
                        .list();
            } else {
                messageList = siteGroupMessageDao
                        .queryBuilder()
                        .where(SiteGroupMessageDao.Properties.siteRowId.eq(site.getId()))
                        .where(SiteGroupMessageDao.Properties.groupId.eq(groupId))
                        .where(SiteGroupMessageDao.Properties.rowId.lt(startRowId))
                        .orderDesc(SiteGroupMessageDao.Properties.serverMsgTime)
                        .limit(count)
                        .list();
            }
        } catch (Exception e) {
            DuckLog.logError(e);
        }

        return messageList;
    }

    /**
     * Sets status 3 on every message of the group except those with status 4, in one transaction.
     * site must not be null.
     */
    public static void markRead(Site site, String groupId) {
        List<SiteGroupMessage> messageList = siteGroupMessageDao
                .queryBuilder()
                .where(SiteGroupMessageDao.Properties.siteRowId.eq(site.getId()))
                .where(SiteGroupMessageDao.Properties.groupId.eq(groupId))
                .where(SiteGroupMessageDao.Properties.msgStatus.notEq(4))
                .list();

        for (SiteGroupMessage message : messageList) {
            message.setMsgStatus(3);
        }
        siteGroupMessageDao.updateInTx(messageList);
    }

    /**
     * Bulk-deletes all messages of the group. Loaded objects stay cached, and any error is only
     * logged.
     */
    public static void deleteMessages(long siteRowId, String groupId) {
        try {
            siteGroupMessageDao
                    .queryBuilder()
                    .where(SiteGroupMessageDao.Properties.siteRowId.eq(siteRowId))
                    .where(SiteGroupMessageDao.Properties.groupId.eq(groupId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            DuckLog.logError(e);
        }
    }

    public static void updateMessage(SiteGroupMessage message) {
        siteGroupMessageDao.update(message);
    }

    /**
     * The same bulk delete for every group of the site, except that errors propagate to the
     * caller.
     */
    public static void deleteAllOfSite(long siteRowId) {
        siteGroupMessageDao
                .queryBuilder()
                .where(SiteGroupMessageDao.Properties.siteRowId.eq(siteRowId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns the group's messages whose msgType is 3, newest first.
     */
    public static List<SiteGroupMessage> listPendingMessages(long siteRowId, String groupId) {
        List<SiteGroupMessage> msgs = siteGroupMessageDao
                .queryBuilder()
                .orderDesc(SiteGroupMessageDao.Properties.serverMsgTime)
                .where(SiteGroupMessageDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteGroupMessageDao.Properties.groupId.eq(groupId))
                .where(SiteGroupMessageDao.Properties.msgType.eq(3))
                .orderDesc(SiteGroupMessageDao.Properties.serverMsgTime)
                .build()
                .list();
        return msgs;
    }

    /**
     * No ordering is set, so rows come back in whatever order SQLite returns them.
     */
    public static List<SiteGroupMessage> listVisibleMessages(long siteRowId, String groupId) {
        return siteGroupMessageDao
                .queryBuilder()
                .where(SiteGroupMessageDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteGroupMessageDao.Properties.groupId.eq(groupId))
                .where(SiteGroupMessageDao.Properties.msgStatus.notEq(4))
                .build()
                .list();
    }


    /**
     * Deletes by primary key; a key that doesn't exist deletes nothing.
     */
    public static void deleteById(long id) {
        siteGroupMessageDao.deleteByKey(id);
    }

    public static List<SiteGroupMessage> loadMessages(Site site, String groupId, long startRowId, int count) {
        return listMessages(site, groupId, startRowId, count);
    }

    /**
     * Returns every message of the group whose status isn't 4, through listVisibleMessages.
     */
    public static List<SiteGroupMessage> getPendingMessages(long siteRowId, String groupId) {
        return listVisibleMessages(siteRowId, groupId);
    }

    public static SiteGroupMessage getMessage(String msgId, long siteRowId) {
        return findMessage(msgId, siteRowId);
    }

    /**
     * Returns the group's msgType 3 messages, through listPendingMessages.
     */
    public static List<SiteGroupMessage> listImageMessages(long siteRowId, String groupId) {
        return listPendingMessages(siteRowId, groupId);
    }
}
