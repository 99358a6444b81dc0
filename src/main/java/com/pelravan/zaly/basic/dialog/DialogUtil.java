package com.pelravan.zaly.basic.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.basic.dialog.callback.InputCallback;

/**
 * 通用对话框.
 */
public class DialogUtil {

    /**
     * A one-line input dialog, prefilled; the positive button hands the text to the callback and
     * is disabled while the text is longer than maxLength.
     */
    public static void showInputDialog(Activity activity, String title, String hint, String prefill,
                                       String positiveText, int maxLength, final InputCallback callback) {
        new MaterialDialog.Builder(activity)
                .title(title)
                .inputRange(0, maxLength)
                .input(hint, prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        callback.onInput(input.toString());
                    }
                })
                .positiveText(positiveText)
                .show();
    }
}
