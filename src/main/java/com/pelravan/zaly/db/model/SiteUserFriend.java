/*
 * Plain holder for one friend entry of a site: ids, nickname, its Latin form, avatar, relation and
 * version. Unlike the other site models here, it is not Parcelable and its getters return fields
 * as stored, so unset strings and ids come back null.
 */
package com.pelravan.zaly.db.model;

public class SiteUserFriend {

    private Long id;
    private Long siteId;
    private String friendId;
    private String nickName;
    private String nickNameInLatin;
    private String avatar;
    private int relation;
    private int version;

    /**
     * Leaves ids and strings null and relation and version 0.
     */
    public SiteUserFriend() {
    }

    /**
     * Stores each argument as given, nulls included.
     */
    public SiteUserFriend(Long id, Long siteId, String friendId, String nickName, String nickNameInLatin, String avatar, int relation, int version) {
        this.id = id;
        this.siteId = siteId;
        this.friendId = friendId;
        this.nickName = nickName;
        this.nickNameInLatin = nickNameInLatin;
        this.avatar = avatar;
        this.relation = relation;
        this.version = version;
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

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameInLatin() {
        return nickNameInLatin;
    }

    public void setNickNameInLatin(String nickNameInLatin) {
        this.nickNameInLatin = nickNameInLatin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // Lists all eight fields; unset strings and ids print as null.
        return "SiteUserFriend{" +
                "id=" + id +
                ", siteId=" + siteId +
                ", friendId='" + friendId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", nickNameInLatin='" + nickNameInLatin + '\'' +
                ", avatar='" + avatar + '\'' +
                ", relation=" + relation +
                ", version=" + version +
                '}';
    }
}
