/*
 * SiteGroupMessage is one group chat message as stored locally: the site row it belongs to,
 * sender, group, content, type, status and four timestamps. createUnsent seeds an outgoing message
 * from the current Site, taking the sender id from the site's extraConfig and marking it unsent.
 * Other fields are filled through setters, the full constructor or the Parcel constructor. The
 * alias accessors at the end return serverMsgTime as the timestamp under several names and route
 * setPointer into localMsgTime.
 */
package com.pelravan.zaly.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralavex.proto.core.MessageOuterClass;

/**
 * 群的消息
 */
public class SiteGroupMessage implements Parcelable {
    private Long rowId;
    private Long siteRowId;
    private String msgId; // 消息ID
    private String fromUserId; // 发送者ID
    private String groupId; // 目标ID
    private String content; // 消息内容
    /**
     * Type code supplied by the caller, for example through createUnsent; this class does not
     * interpret it.
     */
    private int msgType; // 消息类型
    /**
     * Holds a MessageOuterClass.MessageStatus number; createUnsent starts it at
     * MessageStatusUnsent.
     */
    private int msgStatus; // 消息状态
    // 消息时间
    private long sendMsgTime; // 客户端最新发送消息的时间
    private long serverMsgTime; // 服务器端处理接收，更新状态的时间
    private long receiveMsgTime; // 服务器处理推送消息给客户端的时间
    private long localMsgTime; // 本地发送消息的时间


    public SiteGroupMessage() {

    }

    /**
     * sessionId becomes the groupId. sendMsgTime and serverMsgTime come from two separate clock
     * reads, so they can differ by a millisecond. content, receiveMsgTime and localMsgTime are
     * left unset for the caller to fill.
     */
    public static SiteGroupMessage createUnsent(Site site, String sessionId, String msgId, int msgType) {
        SiteGroupMessage im = new SiteGroupMessage();

        im.setSiteRowId(site.getRowId());
        im.setGroupId(sessionId);
        im.setSendMsgTime(System.currentTimeMillis());
        // The sender is the site's extraConfig, which holds the user id; it is "" when unset
        // because getExtraConfig maps null to "".
        im.setFromUserId(site.getExtraConfig());
        im.setServerMsgTime(System.currentTimeMillis()); // 发送消息时的时间
        im.setMsgType(msgType);
        // The status is kept as the enum's number so it fits the int column.
        im.setMsgStatus(MessageOuterClass.MessageStatus.MessageStatusUnsent.getNumber());
        im.setMsgId(msgId);
        return im;
    }

    public long getLocalMsgTime() {
        return localMsgTime;
    }

    public void setLocalMsgTime(long localMsgTime) {
        this.localMsgTime = localMsgTime;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }


    public Long getSiteRowId() {
        return siteRowId;
    }

    public void setSiteRowId(Long siteRowId) {
        this.siteRowId = siteRowId;
    }

    /**
     * The String getters map null to "", so a message built by createUnsent without content still
     * returns "" from getContent.
     */
    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromUserId() {
        return fromUserId == null ? "" : fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getSendMsgTime() {
        return sendMsgTime;
    }

    public void setSendMsgTime(long sendMsgTime) {
        this.sendMsgTime = sendMsgTime;
    }

    public long getServerMsgTime() {
        return serverMsgTime;
    }

    public void setServerMsgTime(long serverMsgTime) {
        this.serverMsgTime = serverMsgTime;
    }

    public long getReceiveMsgTime() {
        return receiveMsgTime;
    }

    public void setReceiveMsgTime(long receiveMsgTime) {
        this.receiveMsgTime = receiveMsgTime;
    }

    @Override
    public String toString() {
        // Lists every field except localMsgTime, so the pointer stored there does not appear in
        // the output.
        return "SiteGroupMessage{" +
                "id=" + rowId +
                ", siteId='" + siteRowId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", msgStatus=" + msgStatus +
                ", sendMsgTime=" + sendMsgTime +
                ", serverMsgTime=" + serverMsgTime +
                ", receiveMsgTime=" + receiveMsgTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twelve fields in an order that the Parcel constructor reads back one for one. A
        // new field has to be added at the same position in both.
        dest.writeLong(this.rowId);
        dest.writeLong(this.siteRowId);
        dest.writeString(this.msgId);
        dest.writeString(this.fromUserId);
        dest.writeString(this.groupId);
        dest.writeString(this.content);
        dest.writeInt(this.msgType);
        dest.writeInt(this.msgStatus);
        dest.writeLong(this.sendMsgTime);
        dest.writeLong(this.serverMsgTime);
        dest.writeLong(this.receiveMsgTime);
        dest.writeLong(this.localMsgTime);
    }

    protected SiteGroupMessage(Parcel in) {
        this.rowId = in.readLong();
        this.siteRowId = in.readLong();
        this.msgId = in.readString();
        this.fromUserId = in.readString();
        this.groupId = in.readString();
        this.content = in.readString();
        this.msgType = in.readInt();
        this.msgStatus = in.readInt();
        this.sendMsgTime = in.readLong();
        this.serverMsgTime = in.readLong();
        this.receiveMsgTime = in.readLong();
        this.localMsgTime = in.readLong();
    }

    /**
     * Sets all twelve fields directly, in the same order that the Parcel code uses.
     */
    public SiteGroupMessage(Long rowId, Long siteRowId, String msgId, String fromUserId, String groupId, String content, int msgType, int msgStatus, long sendMsgTime, long serverMsgTime, long receiveMsgTime, long localMsgTime) {
        this.rowId = rowId;
        this.siteRowId = siteRowId;
        this.msgId = msgId;
        this.fromUserId = fromUserId;
        this.groupId = groupId;
        this.content = content;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.sendMsgTime = sendMsgTime;
        this.serverMsgTime = serverMsgTime;
        this.receiveMsgTime = receiveMsgTime;
        this.localMsgTime = localMsgTime;
    }

    /**
     * Android finds this field by name to rebuild messages from a Parcel, so it has to stay public
     * static final and be named CREATOR.
     */
    public static final Parcelable.Creator<SiteGroupMessage> CREATOR = new Parcelable.Creator<SiteGroupMessage>() {
        @Override
        public SiteGroupMessage createFromParcel(Parcel source) {
            return new SiteGroupMessage(source);
        }

        @Override
        public SiteGroupMessage[] newArray(int size) {
            return new SiteGroupMessage[size];
        }
    };

    // Names used by the IM handler, presenters and holders for the fields above

    public void setSiteId(Long siteRowId) {
        this.siteRowId = siteRowId;
    }

    /**
     * setServerTime and setReceiveTime write the same fields as setServerMsgTime and
     * setReceiveMsgTime.
     */
    public void setServerTime(long serverMsgTime) {
        this.serverMsgTime = serverMsgTime;
    }

    public void setReceiveTime(long receiveMsgTime) {
        this.receiveMsgTime = receiveMsgTime;
    }

    /**
     * The pointer is kept in localMsgTime, as updateMessageState does.
     */
    public void setPointer(long pointer) {
        this.localMsgTime = pointer;
    }

    public int getStatus() {
        return msgStatus;
    }

    public void setStatus(int status) {
        this.msgStatus = status;
    }

    /**
     * getSessionId and getRoomId both return groupId with null mapped to "".
     */
    public String getSessionId() {
        return getGroupId();
    }

    public String getRoomId() {
        return getGroupId();
    }

    /**
     * getTimestamp, getMsgTime and getCreateTime all return serverMsgTime, which createUnsent sets
     * from the local clock. Ordering by any of them orders by that one field.
     */
    public long getTimestamp() {
        return serverMsgTime;
    }

    public long getMsgTime() {
        return serverMsgTime;
    }

    public long getCreateTime() {
        return serverMsgTime;
    }

    public String getMessageId() {
        return getMsgId();
    }

    public String getSenderId() {
        return getFromUserId();
    }
}
