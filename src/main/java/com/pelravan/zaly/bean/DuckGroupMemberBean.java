package com.pelravan.zaly.bean;

/**
 * 邀请入群列表的一项（由群成员界面的适配器使用）
 */
public class DuckGroupMemberBean {
}
