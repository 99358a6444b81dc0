/*
 * Wraps each chat event in a MessageEvent with a numeric type and posts it on the default
 * EventBus. postMessageUpdated reuses the status type, so subscribers cannot tell it from a plain
 * status change.
 */
package com.pelravan.zaly.basic.event;

import android.os.Bundle;

import com.pelravan.zaly.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天界面的消息事件：100 消息状态变化，101 新群消息，102 新单聊消息。
 */
public class EventPoster {
    public static final int MESSAGE_STATUS = 100;
    public static final int GROUP_MESSAGE = 101;
    public static final int U2_MESSAGE = 102;

    public static void postMessageStatus(Bundle bundle) {
        EventBus.getDefault().post(new MessageEvent(MESSAGE_STATUS, bundle));
    }

    /**
     * 消息已存为发送失败（3），界面按状态刷新，与 postMessageStatus 同一事件
     */
    public static void postMessageUpdated(Bundle bundle) {
        postMessageStatus(bundle);
    }

    public static void postGroupMessage(Bundle bundle) {
        // Group and one-to-one messages get separate types, so a subscriber can filter on the
        // event type alone.
        EventBus.getDefault().post(new MessageEvent(GROUP_MESSAGE, bundle));
    }

    public static void postU2Message(Bundle bundle) {
        EventBus.getDefault().post(new MessageEvent(U2_MESSAGE, bundle));
    }
}
