/*
 * Data object for one group membership: the site row id, the group id, the user id, an integer
 * member type and an update time, with getters and setters plus a few setters under other names.
 */
package com.pelravan.zaly.db.model;

/**
 * 群成员：站点、群、用户和成员类型（1 成员，2 管理员，3 群主）。
 */
public class GroupMember {
    private Long rowId;
    private Long siteRowId;
    private String groupId;
    private String userId;
    private int memberType;
    private long updateTime;

    public GroupMember() {
    }

    public GroupMember(Long rowId, Long siteRowId, String groupId, String userId, int memberType, long updateTime) {
        this.rowId = rowId;
        this.siteRowId = siteRowId;
        this.groupId = groupId;
        this.userId = userId;
        this.memberType = memberType;
        this.updateTime = updateTime;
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
     * Another name for setSiteRowId; it writes the same field.
     */
    public void setSiteId(Long siteRowId) {
        this.siteRowId = siteRowId;
    }

    /**
     * Returns "" instead of null, so callers can compare or display it without a null check;
     * getUserId follows the same rule.
     */
    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Writes groupId, exactly as setGroupId does.
     */
    public void setMemberId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Writes userId, exactly as setUserId does.
     */
    public void setExtraConfig(String userId) {
        this.userId = userId;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Writes updateTime, exactly as setUpdateTime does.
     */
    public void setTimeCreate(long updateTime) {
        this.updateTime = updateTime;
    }
}
