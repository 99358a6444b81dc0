/*
 * Event holding an int action code and a Bundle, both set in the constructor and exposed without
 * setters.
 */
package com.pelravan.zaly.bean.event;

import android.os.Bundle;

/**
 * EventBus 事件：动作码与数据
 */
public class BaseEvent {
    private int action;
    private Bundle bundle;

    public BaseEvent(int action, Bundle bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    public int getAction() {
        return action;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
