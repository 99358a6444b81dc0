/*
 * Wraps the message behind a long-press menu; the constructor used decides which of the two
 * message fields is set, and the other stays null.
 */
package com.pelravan.zaly.bean;

/**
 * 长按弹出菜单对应的消息；roomType 0 为群聊，1 为单聊
 */
public class DuckMessage {
    private GroupMessageBean groupMessageBean;
    private U2MessageBean u2MessageBean;
    /**
     * Stored as passed; it is not derived from which constructor ran.
     */
    private int roomType;

    public DuckMessage(GroupMessageBean groupMessageBean, int roomType) {
        this.groupMessageBean = groupMessageBean;
        this.roomType = roomType;
    }

    public DuckMessage(U2MessageBean u2MessageBean, int roomType) {
        this.u2MessageBean = u2MessageBean;
        this.roomType = roomType;
    }

    public GroupMessageBean getGroupMessageBean() {
        return groupMessageBean;
    }

    public U2MessageBean getU2MessageBean() {
        return u2MessageBean;
    }

    public int getRoomType() {
        return roomType;
    }
}
