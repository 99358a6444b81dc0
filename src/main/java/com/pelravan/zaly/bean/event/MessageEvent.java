/*
 * Message event whose getType and getData are aliases for the base class's action and bundle.
 */
package com.pelravan.zaly.bean.event;

import android.os.Bundle;

/**
 * 聊天界面的消息事件（类型码见 EventPoster；301/302 单聊/群聊撤回）
 */
public class MessageEvent extends BaseEvent {

    public MessageEvent(int type, Bundle data) {
        super(type, data);
    }

    public int getType() {
        return getAction();
    }

    public Bundle getData() {
        return getBundle();
    }
}
