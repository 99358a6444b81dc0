package com.pelravan.zaly.bean;

/**
 * 长按弹出菜单对应的消息；roomType 0 为群聊
 */
public class DuckMessage {
    private GroupMessageBean groupMessageBean;
    private int roomType;

    public DuckMessage(GroupMessageBean groupMessageBean, int roomType) {
        this.groupMessageBean = groupMessageBean;
        this.roomType = roomType;
    }

    public GroupMessageBean getGroupMessageBean() {
        return groupMessageBean;
    }

    public int getRoomType() {
        return roomType;
    }
}
