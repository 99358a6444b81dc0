/*
 * Pairs a group member row with its user for the member detail list, and builds the heading each
 * row is grouped under.
 */
package com.pelravan.zaly.bean;

import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.widget.SuspensionItem;

/**
 * 群成员详情的一项，按群主 / 管理员 / 成员分组；membersCount 为 [群主, 管理员, 成员] 人数。
 */
public class DuckGroupMembersDetailBean implements SuspensionItem {
    private GroupMember member;
    private SiteUser siteUser;
    /**
     * Indexed the same way as the heading names; if left null, headings show no count.
     */
    private int[] membersCount;

    public GroupMember getMember() {
        return member;
    }

    public void setMember(GroupMember member) {
        this.member = member;
    }

    public SiteUser getSiteUser() {
        return siteUser;
    }

    public void setSiteUser(SiteUser siteUser) {
        this.siteUser = siteUser;
    }

    public void setMembersCount(int[] membersCount) {
        this.membersCount = membersCount;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        // Type 3 maps to index 0 and type 2 to index 1; any other value, including 0 or 1, falls
        // to the member heading. With membersCount {1, 2, 30}, a type 2 member gets 管理员(2).
        int index = member.getMemberType() == 3 ? 0 : member.getMemberType() == 2 ? 1 : 2;
        String[] names = {"群主", "管理员", "成员"};
        return membersCount == null ? names[index] : names[index] + "(" + membersCount[index] + ")";
    }
}
