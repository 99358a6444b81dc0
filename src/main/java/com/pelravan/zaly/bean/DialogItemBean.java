/*
 * Holds a menu type code and its label; both are set once in the constructor, and DuckArray builds
 * menus from these items.
 */
package com.pelravan.zaly.bean;

/**
 * 列表对话框的一项：类型和显示文字
 */
public class DialogItemBean {
    private int type;
    private String name;

    public DialogItemBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
