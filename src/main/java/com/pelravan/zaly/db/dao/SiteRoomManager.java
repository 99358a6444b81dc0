package com.pelravan.zaly.db.dao;

import android.text.TextUtils;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.greendao.SiteRoomDao;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;

import java.util.ArrayList;
import java.util.List;

public class SiteRoomManager {

    private static SiteRoomDao siteRoomDao;

    static {
        siteRoomDao = DuckChatApp.getInstance().getDaoSession().getSiteRoomDao();
    }

    public static List<RoomItem> listRooms(long siteRowId) {
        return siteRoomDao
                .queryBuilder()
                .where(SiteRoomDao.Properties.siteRowId.eq(siteRowId))
                .orderDesc(SiteRoomDao.Properties.updateTime)
                .build()
                .list();

    }

    public static void deleteById(long rowId) {
        siteRoomDao.deleteByKey(rowId);
    }

    public static void deleteAllOfSite(long siteRowId) {
        siteRoomDao.queryBuilder()
                .where(SiteRoomDao.Properties.siteRowId.eq(siteRowId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Upserts the type 1 room keyed by the sender's user id, raising its unread count by one.
     */
    public static void saveFromU2Message(SiteU2Message message, long siteRowId) {
        // No room is created for messages from the site's own user
        if (message.getFromUserId().equals(SiteManager.getSite(siteRowId).getUserId())) {
            return;
        }
        RoomItem room = new RoomItem();
        room.setRoomType(1);
        room.setLastMsgId(message.getMsgId());
        room.setRoomId(message.getFromUserId());
        room.setSiteRowId(siteRowId);
        room.setUnreadCount(getUnreadCount(room.getRoomId(), siteRowId) + 1);
        room.setUpdateTime(message.getServerMsgTime());
        saveRoom(room, siteRowId);
    }


    /**
     * Upserts the type 0 room keyed by groupId; an existing unread count of 3 becomes 4.
     */
    public static void saveFromGroupMessage(SiteGroupMessage message, long siteRowId) {
        RoomItem room = new RoomItem();
        room.setRoomType(0);
        room.setLastMsgId(message.getMsgId());
        room.setRoomId(message.getGroupId());
        room.setSiteRowId(siteRowId);
        room.setUnreadCount(getUnreadCount(room.getRoomId(), siteRowId) + 1);
        room.setUpdateTime(message.getServerMsgTime());
        saveRoom(room, siteRowId);
    }


    /**
     * Points the room at u2MsgId with unread reset to 0. Does nothing for an unknown site or the
     * site's own user. The update time falls back from server time to local time to the current
     * time.
     */
    public static void saveU2ById(long siteRowId, String userPrefixId, String u2MsgId) {
        Site site = SiteManager.getSite(siteRowId);
        if (site == null) {
            return;
        }
        if (userPrefixId.equals(site.getUserId())) {
            return;
        }
        RoomItem room = new RoomItem();
        room.setRoomType(1);
        room.setLastMsgId(u2MsgId);
        room.setRoomId(userPrefixId);
        room.setSiteRowId(siteRowId);
        room.setUnreadCount(0);
        SiteU2Message u2Message = SiteMessageRepository.findMessage(siteRowId, u2MsgId);
        if (u2Message.getServerMsgTime() != 0) {
            room.setUpdateTime(u2Message.getServerMsgTime());
        } else if (u2Message.getLocalMsgTime() != 0) {
            room.setUpdateTime(u2Message.getLocalMsgTime());
        } else {
            room.setUpdateTime(System.currentTimeMillis());
        }
        saveRoom(room, siteRowId);
    }


    /**
     * Group counterpart of saveU2ById: unread is reset to 0, with the same time fallback.
     */
    public static void saveGroupById(long siteRowId, String groupId, String groupMsgId) {
        RoomItem room = new RoomItem();
        room.setRoomType(0);
        room.setLastMsgId(groupMsgId);
        room.setRoomId(groupId);
        room.setSiteRowId(siteRowId);
        room.setUnreadCount(0);
        SiteGroupMessage groupMessage = SiteGroupMessageManager.findMessage(groupMsgId, siteRowId);
        if (groupMessage.getServerMsgTime() != 0) {
            room.setUpdateTime(groupMessage.getServerMsgTime());
        } else if (groupMessage.getLocalMsgTime() != 0) {
            room.setUpdateTime(groupMessage.getLocalMsgTime());
        } else {
            room.setUpdateTime(System.currentTimeMillis());
        }
        saveRoom(room, siteRowId);
    }

    /**
     * unique() throws if the site has more than one room with this roomId.
     */
    public static RoomItem findRoom(long siteRowId, String roomId) {
        return siteRoomDao
                .queryBuilder()
                .where(SiteRoomDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteRoomDao.Properties.roomId.eq(roomId))
                .build()
                .unique();

    }

    /**
     * Sums the unread counts of the site's rooms, leaving out muted users and groups.
     *
     * @param siteRowId
     * @return
     */
    public static int countUnread(long siteRowId) {
        // Muted group ids are gathered from every site, not only siteRowId. Rooms with 2 and 5
        // unread plus a muted room with 4 give 7.
        List<String> mutedIds = new ArrayList<>();
        mutedIds.addAll(SiteUserRepository.listFlaggedUserIds());
        mutedIds.addAll(SiteGroupManager.listPinnedGroupIds());
        List<RoomItem> roomItems = siteRoomDao
                .queryBuilder()
                .where(SiteRoomDao.Properties.siteRowId.eq(siteRowId))
                .where(SiteRoomDao.Properties.roomId.notIn(mutedIds))
                .orderDesc(SiteRoomDao.Properties.updateTime)
                .build()
                .list();

        int result = 0;
        for (RoomItem roomItem : roomItems) {
            result = result + roomItem.getUnreadCount();
        }

        mutedIds.clear();
        roomItems.clear();

        return result;

    }

    public static void clearUnread(long siteRowId, String roomId) {
        RoomItem room = findRoom(siteRowId, roomId);
        if (room != null) {
            room.setUnreadCount(0);
            siteRoomDao.update(room);
        }
    }


    /**
     * A new room with an empty roomId is dropped. An existing room keeps its updateTime while
     * lastMsgId is unchanged, so re-saving the same message does not move it in listRooms.
     */
    public static void saveRoom(RoomItem room, long siteRowId) {
        RoomItem historyRoom = findRoom(siteRowId, room.getRoomId());
        if (historyRoom == null) {
            if (TextUtils.isEmpty(room.getRoomId())) {
                return;
            }
            siteRoomDao.insert(room);
        } else {
            if (historyRoom.getLastMsgId().equals(room.getLastMsgId())) {
                room.setUpdateTime(historyRoom.getUpdateTime());
            }
            room.setId(historyRoom.getId());
            siteRoomDao.update(room);
        }
    }


    /**
     * Returns 0 when the room does not exist yet.
     */
    public static int getUnreadCount(String roomId, long siteRowId) {
        RoomItem room = findRoom(siteRowId, roomId);
        if (room == null) {
            return 0;
        }
        return room.getUnreadCount();
    }

    public static int getUnreadCount(long siteRowId) {
        return countUnread(siteRowId);
    }

    /**
     * The group chat's name for saveGroupById: the room is added, or pointed at msgId.
     */
    public static void addRoomIfAbsent(long siteRowId, String groupId, String msgId) {
        saveGroupById(siteRowId, groupId, msgId);
    }
}
