package com.pelravan.zaly.widget;

/**
 * 每组标签排序所需要的接口
 */
public interface SuspensionItem {
    /**
     * 是否显示悬浮头
     */
    boolean isShowSuspension();

    /**
     * 获取该字段的标签
     */
    String getSuspensionTag();
}
