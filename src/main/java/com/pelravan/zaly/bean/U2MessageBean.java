/*
 * List item for a single-chat message with a show-time flag; two items count as the same when
 * their messages share a msgId, whatever the flags or instances.
 */
package com.pelravan.zaly.bean;

import com.pelravan.zaly.db.model.SiteU2Message;

/**
 * 单聊消息列表的一项：消息和是否显示时间。相同 msgId 视为同一项。
 */
public class U2MessageBean {
    private SiteU2Message message;
    private boolean showTime;

    public SiteU2Message getMessage() {
        return message;
    }

    public void setMessage(SiteU2Message message) {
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
        // Needs a message on both sides, otherwise false, so a bean with no message matches
        // nothing; showTime plays no part.
        return o instanceof U2MessageBean && message != null && ((U2MessageBean) o).message != null
                && message.getMsgId().equals(((U2MessageBean) o).message.getMsgId());
    }

    @Override
    public int hashCode() {
        // 0 for a bean with no message, else the msgId hash, in line with equals.
        return message == null ? 0 : message.getMsgId().hashCode();
    }
}
