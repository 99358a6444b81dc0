/*
 * Turns a message's status number into the View visibility of its sending indicator. Every public
 * entry point, whether for group or one-to-one messages, delegates to the same private rule, so
 * changing that rule changes them all.
 */
package com.pelravan.zaly.util;

import android.view.View;

import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;

/**
 * 发送中的进度圈：状态 0（未发送）和 1（发送中）时显示，3（失败）和 4（已送达）时隐藏。
 */
public class MessageStatus {

    private static int visibility(int msgStatus) {
        // Statuses other than 0 and 1, including 2 and negative values, hide the indicator; for
        // example, status 2 gives View.GONE.
        return msgStatus == 0 || msgStatus == 1 ? View.VISIBLE : View.GONE;
    }

    public static int getProgressVisibility(SiteGroupMessage message, Site site) {
        return visibility(message.getMsgStatus());
    }

    public static int getProgressVisibility(SiteU2Message message, Site site) {
        return visibility(message.getMsgStatus());
    }

    public static int progressVisibility(SiteGroupMessage message, Site site) {
        return visibility(message.getMsgStatus());
    }

    public static int progressVisibility(SiteU2Message message, Site site) {
        return visibility(message.getMsgStatus());
    }

    public static int getSendingVisibility(SiteU2Message message, Site site) {
        return visibility(message.getMsgStatus());
    }

    public static int sendProgressVisibility(SiteGroupMessage message, Site site) {
        return visibility(message.getMsgStatus());
    }
}
