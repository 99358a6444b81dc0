/*
 * Friend event type; MESSAGE_UPDATE and NEW_FRIEND are action codes for the constructor's action
 * argument.
 */
package com.pelravan.zaly.bean.event;

import android.os.Bundle;

/**
 * 好友相关事件；1124 刷新好友申请角标
 */
public class FriendEvent extends BaseEvent {
    public static final int MESSAGE_UPDATE = 1122;
    public static final int NEW_FRIEND = 1123;

    public FriendEvent(int action, Bundle bundle) {
        super(action, bundle);
    }
}
