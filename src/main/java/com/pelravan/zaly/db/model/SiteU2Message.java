/*
 * Holds one chat message of a site: ids of sender, receiver and room, content, type, status, three
 * timestamps and a pointer. createUnsentMessage builds an outgoing message in the unsent status.
 * The object is Parcelable, writing and reading its fields in one fixed order. A block of alias
 * accessors at the end reads and writes the same fields under other names, so two names can change
 * one value.
 */
package com.pelravan.zaly.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralavex.proto.core.MessageOuterClass;

public class SiteU2Message implements Parcelable {

    private Long id;
    private Long siteId;
    private String msgId;
    private String fromUserId;
    private String toUserId;
    private String chatRoomId;
    private String toDeviceId;
    private String content;
    private int msgType;
    private int msgStatus;
    private long sendMsgTime;
    private long serverMsgTime;
    private long receiveMsgTime;
    private long pointer;


    /**
     * The sender is taken from the site's extra config, and the peer's user id fills both toUserId
     * and chatRoomId, so the room of an outgoing message is the peer. Send and server time come
     * from two separate clock reads and can differ by a millisecond. id, content and toDeviceId
     * stay null, and receive time and pointer stay 0.
     */
    public static SiteU2Message createUnsentMessage(Site site, String siteUserId, String msgId, int msgType) {
        SiteU2Message siteSiteU2Message = new SiteU2Message();
        siteSiteU2Message.setSiteId(site.getRowId());
        siteSiteU2Message.setMsgId(msgId);
        siteSiteU2Message.setFromUserId(site.getExtraConfig());
        siteSiteU2Message.setToUserId(siteUserId);
        siteSiteU2Message.setChatRoomId(siteUserId);
        siteSiteU2Message.setSendMsgTime(System.currentTimeMillis());
        siteSiteU2Message.setServerMsgTime(System.currentTimeMillis());
        siteSiteU2Message.setMsgType(msgType);
        // The status is stored as the enum's protobuf number, not as the enum itself.
        siteSiteU2Message.setMsgStatus(
                MessageOuterClass.MessageStatus.MessageStatusUnsent.getNumber());
        return siteSiteU2Message;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public String getMsgId() {
        return (msgId == null) ? "" : msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFromUserId() {
        // Unlike msgId, chatRoomId and content, this getter and those for toUserId and toDeviceId
        // can return null.
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getChatRoomId() {
        return (chatRoomId == null) ? "" : chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getContent() {
        return (content == null) ? "" : content;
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

    public String getToDeviceId() {
        return toDeviceId;
    }

    public void setToDeviceId(String toDeviceId) {
        this.toDeviceId = toDeviceId;
    }

    public long getPointer() {
        return pointer;
    }

    public void setPointer(long pointer) {
        this.pointer = pointer;
    }

    public SiteU2Message() {
    }

    @Override
    public String toString() {
        // Prints raw fields, so an unset string shows as null here even where its getter returns
        // an empty string.
        return "SiteU2Message{" +
                "id=" + id +
                ", siteId=" + siteId +
                ", msgId='" + msgId + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", chatRoomId='" + chatRoomId + '\'' +
                ", toDeviceId='" + toDeviceId + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", msgStatus=" + msgStatus +
                ", sendMsgTime=" + sendMsgTime +
                ", serverMsgTime=" + serverMsgTime +
                ", receiveMsgTime=" + receiveMsgTime +
                ", pointer=" + pointer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes id and siteId, so both must be non-null before the object is written
        // to a parcel. The write order must match the read order in SiteU2Message(Parcel) exactly.
        dest.writeLong(this.id);
        dest.writeLong(this.siteId);
        dest.writeString(this.msgId);
        dest.writeString(this.fromUserId);
        dest.writeString(this.toUserId);
        dest.writeString(this.chatRoomId);
        dest.writeString(this.toDeviceId);
        dest.writeString(this.content);
        dest.writeInt(this.msgType);
        dest.writeInt(this.msgStatus);
        dest.writeLong(this.sendMsgTime);
        dest.writeLong(this.serverMsgTime);
        dest.writeLong(this.receiveMsgTime);
        dest.writeLong(this.pointer);
    }

    protected SiteU2Message(Parcel in) {
        // Reads in the same order writeToParcel wrote; id and siteId come back boxed from
        // primitive longs, so they are never null here.
        this.id = in.readLong();
        this.siteId = in.readLong();
        this.msgId = in.readString();
        this.fromUserId = in.readString();
        this.toUserId = in.readString();
        this.chatRoomId = in.readString();
        this.toDeviceId = in.readString();
        this.content = in.readString();
        this.msgType = in.readInt();
        this.msgStatus = in.readInt();
        this.sendMsgTime = in.readLong();
        this.serverMsgTime = in.readLong();
        this.receiveMsgTime = in.readLong();
        this.pointer = in.readLong();
    }

    public static final Creator<SiteU2Message> CREATOR = new Creator<SiteU2Message>() {
        @Override
        public SiteU2Message createFromParcel(Parcel source) {
            return new SiteU2Message(source);
        }

        @Override
        public SiteU2Message[] newArray(int size) {
            return new SiteU2Message[size];
        }
    };
    public SiteU2Message(Long id, Long siteId, String msgId, String fromUserId, String toUserId, String chatRoomId, String toDeviceId, String content, int msgType, int msgStatus, long sendMsgTime, long serverMsgTime, long receiveMsgTime, long pointer) {
        this.id = id;
        this.siteId = siteId;
        this.msgId = msgId;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.chatRoomId = chatRoomId;
        this.toDeviceId = toDeviceId;
        this.content = content;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.sendMsgTime = sendMsgTime;
        this.serverMsgTime = serverMsgTime;
        this.receiveMsgTime = receiveMsgTime;
        this.pointer = pointer;
    }

    // Names used by the IM handler, the repository and the holders for the fields above

    public String getPeerUserId() {
        // Returns chatRoomId through its null-safe getter, so a null room reads as an empty
        // string; getRoomId does the same.
        return getChatRoomId();
    }

    public void setPeerUserId(String peerUserId) {
        this.chatRoomId = peerUserId;
    }

    /**
     * Writes the same field as setPeerUserId and setChatRoomId, so the latest call of the three
     * decides the room.
     */
    public void setChatSessionId(String chatSessionId) {
        this.chatRoomId = chatSessionId;
    }

    public String getRoomId() {
        return getChatRoomId();
    }

    public void setServerTime(long serverMsgTime) {
        this.serverMsgTime = serverMsgTime;
    }

    /**
     * getMsgTime and getTime both return the server time, not the send time; getLocalMsgTime gives
     * the send time.
     */
    public long getMsgTime() {
        return serverMsgTime;
    }

    public long getTime() {
        return serverMsgTime;
    }

    public void setReceiveTime(long receiveMsgTime) {
        this.receiveMsgTime = receiveMsgTime;
    }

    public int getStatus() {
        return msgStatus;
    }

    /**
     * Same field as setMsgStatus, read back by getStatus and getMsgStatus alike.
     */
    public void setStatus(int status) {
        this.msgStatus = status;
    }

    /**
     * The sequence number is kept in pointer and read back through getPointer.
     */
    public void setMsgSeq(long msgSeq) {
        this.pointer = msgSeq;
    }

    public long getLocalMsgTime() {
        return sendMsgTime;
    }
}
