/*
 * Event that passes an integer action and an Android Bundle straight to the BaseEvent constructor.
 */
package com.pelravan.zaly.bean.event;

import android.os.Bundle;

public class BundleEvent extends BaseEvent {

    public BundleEvent(int action, Bundle bundle) {
        super(action, bundle);
    }

}
