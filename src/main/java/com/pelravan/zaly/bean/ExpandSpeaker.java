/*
 * One named group of a speaker list, with group members and site users kept in two separate lists.
 */
package com.pelravan.zaly.bean;

import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.SiteUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 发言人列表的一组（发言人 / 其他成员）
 */
public class ExpandSpeaker {
    private String name;
    /**
     * Final and created empty, so the getters never return null; callers fill the group by adding
     * to the returned lists.
     */
    private final List<GroupMember> siteGroupMembers = new ArrayList<>();
    private final List<SiteUser> siteUsers = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<GroupMember> getSiteGroupMembers() {
        return siteGroupMembers;
    }

    public List<SiteUser> getSiteUsers() {
        return siteUsers;
    }
}
