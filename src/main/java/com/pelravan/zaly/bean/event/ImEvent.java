/*
 * Event subtype for IM updates that adds only its own class to BaseEvent.
 */
package com.pelravan.zaly.bean.event;

import android.os.Bundle;

/**
 * IM 事件；501 表示站点（key_site_id）收到新消息，会话列表刷新
 */
public class ImEvent extends BaseEvent {

    public ImEvent(int action, Bundle bundle) {
        super(action, bundle);
    }
}
