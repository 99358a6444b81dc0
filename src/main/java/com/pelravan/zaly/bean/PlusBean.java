/*
 * Mutable holder for one SitePlugin, with a plain getter and setter and no other logic.
 */
package com.pelravan.zaly.bean;

import com.pelravan.zaly.db.model.SitePlugin;

/**
 * 聊天“更多”面板里的一个插件
 */
public class PlusBean {
    private SitePlugin plugin;

    public SitePlugin getPlugin() {
        return plugin;
    }

    public void setPlugin(SitePlugin plugin) {
        this.plugin = plugin;
    }
}
