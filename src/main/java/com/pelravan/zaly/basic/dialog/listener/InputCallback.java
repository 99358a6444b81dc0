package com.pelravan.zaly.basic.dialog.listener;

/**
 * Same callback under the name the group screens import.
 */
public interface InputCallback extends com.pelravan.zaly.basic.dialog.callback.InputCallback {
}
