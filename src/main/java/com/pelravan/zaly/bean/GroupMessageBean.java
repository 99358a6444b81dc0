/*
 * List item for a group message plus a flag for whether its time is shown; equality and hash
 * depend only on the message's msgId, so list searches and removals match items by message, not by
 * instance or flag.
 */
package com.pelravan.zaly.bean;

import com.pelravan.zaly.db.model.SiteGroupMessage;

/**
 * 群聊消息列表的一项：消息和是否显示时间。相同 msgId 视为同一项。
 */
public class GroupMessageBean {
    private SiteGroupMessage message;
    private boolean showTime;

    public SiteGroupMessage getMessage() {
        return message;
    }

    public void setMessage(SiteGroupMessage message) {
        this.message = message;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    @Override
    public boolean equals(Object o) {
        // True only when both beans hold a message and the msgIds are equal; showTime is ignored,
        // and a bean with no message never compares equal.
        return o instanceof GroupMessageBean && message != null && ((GroupMessageBean) o).message != null
                && message.getMsgId().equals(((GroupMessageBean) o).message.getMsgId());
    }

    @Override
    public int hashCode() {
        // Matches equals: beans with no message hash to 0, others to their msgId's hash.
        return message == null ? 0 : message.getMsgId().hashCode();
    }
}
