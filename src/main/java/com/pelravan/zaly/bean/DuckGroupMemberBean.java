/*
 * Holds a user and a member type for one row of the member picker; both are set once in the
 * constructor and have no setters.
 */
package com.pelravan.zaly.bean;

import com.pelravan.zaly.db.model.SiteUser;

/**
 * 邀请入群列表的一项（由群成员界面的适配器使用）：用户和他在群里的身份（未入群的好友为 0）
 */
public class DuckGroupMemberBean {
    private SiteUser siteUser;
    private int memberType;

    public DuckGroupMemberBean(SiteUser siteUser, int memberType) {
        this.siteUser = siteUser;
        this.memberType = memberType;
    }

    public SiteUser getSiteUser() {
        return siteUser;
    }

    public int getMemberType() {
        return memberType;
    }
}
