/*
 * Data object for one entry of the conversation list, holding the site row id, the room id and
 * type, the last message id, an unread count and an update time.
 */
package com.pelravan.zaly.db.model;

/**
 * 会话列表的一项：单聊（roomType 1，roomId 为对方用户 id）或群聊（roomType 0，roomId 为群 id）。
 */
public class RoomItem {
    /**
     * id stays null until a value is set, while siteRowId is a primitive and reads 0 when never
     * set.
     */
    private Long id;
    private long siteRowId;
    private String roomId;
    private int roomType;
    private String lastMsgId;
    private int unreadCount;
    private long updateTime;

    public RoomItem() {
    }

    public RoomItem(Long id, long siteRowId, String roomId, int roomType, String lastMsgId, int unreadCount, long updateTime) {
        this.id = id;
        this.siteRowId = siteRowId;
        this.roomId = roomId;
        this.roomType = roomType;
        this.lastMsgId = lastMsgId;
        this.unreadCount = unreadCount;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSiteRowId() {
        return siteRowId;
    }

    public void setSiteRowId(long siteRowId) {
        this.siteRowId = siteRowId;
    }

    /**
     * A null roomId reads as "", and getChatId inherits this; getLastMsgId applies the same rule
     * to its field.
     */
    public String getRoomId() {
        return roomId == null ? "" : roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Another name for getRoomId, so it also returns "" for null.
     */
    public String getChatId() {
        return getRoomId();
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * Returns roomType, so it gives the same 0 or 1 as getRoomType.
     */
    public int getType() {
        return roomType;
    }

    public String getLastMsgId() {
        return lastMsgId == null ? "" : lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
