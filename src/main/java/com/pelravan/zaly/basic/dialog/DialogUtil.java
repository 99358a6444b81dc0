package com.pelravan.zaly.basic.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.basic.dialog.adapter.DuckListDialogAdapter;
import com.pelravan.zaly.basic.dialog.callback.InputCallback;
import com.pelravan.zaly.bean.DialogItemBean;

import java.util.List;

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

    /**
     * A list of items; a click closes the dialog, then hands the item to the listener.
     */
    public static void showListDialog(Activity activity, List<DialogItemBean> items,
                                      final DuckListDialogAdapter.OnItemClickListener listener) {
        final MaterialDialog[] dialog = new MaterialDialog[1];
        DuckListDialogAdapter adapter = new DuckListDialogAdapter(items, new DuckListDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DialogItemBean item) {
                dialog[0].dismiss();
                listener.onItemClick(view, item);
            }
        });
        dialog[0] = new MaterialDialog.Builder(activity)
                .adapter(adapter, new LinearLayoutManager(activity))
                .show();
    }
}
