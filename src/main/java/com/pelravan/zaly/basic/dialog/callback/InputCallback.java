package com.pelravan.zaly.basic.dialog.callback;

/**
 * Receives the text entered in DialogUtil.showInputDialog.
 */
public interface InputCallback {
    void onInput(String value);
}
