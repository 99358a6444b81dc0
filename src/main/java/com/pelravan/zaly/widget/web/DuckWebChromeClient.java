/*
 * Turns WebView page events into host-side actions. Progress toggles HomeWebView's loading
 * indicator, titles go to an optional listener, console messages go to the error log, and file
 * chooser requests open a system picker. Video fullscreen requests are moved into the host
 * activity's full-view container, and JavaScript alerts become dialogs. customView and
 * customViewCallback are shared between onShowCustomView and onHideCustomView and record whether a
 * fullscreen view is shown, while the upload callbacks are kept so the activity can later hand
 * picked files back. Fullscreen handling acts only when the activity is a DuckWebActivity or a
 * DuckActivity.
 */
package com.pelravan.zaly.widget.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.util.AppLogger;
import com.blankj.utilcode.util.ToastUtils;

public class DuckWebChromeClient extends WebChromeClient {
    /**
     * Used to launch the picker, build dialogs and drive fullscreen; when it is null, alerts fall
     * back to a toast.
     */
    private Activity activity;
    /**
     * Non-null exactly while a view taken from onShowCustomView is shown in fullscreen.
     */
    private View customView;
    /**
     * Callback of the shown view, called when leaving fullscreen so the page learns it was
     * dismissed.
     */
    private CustomViewCallback customViewCallback;
    private TitleListener titleListener;

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    private ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser; the activity reads it to pass the picked URIs, or null on cancel,
     * back to the page.
     */
    private ValueCallback<Uri[]> uploadMessageLollipop;

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessageLollipop() {
        return uploadMessageLollipop;
    }

    public void setUploadMessageLollipop(ValueCallback<Uri[]> uploadMessageLollipop) {
        this.uploadMessageLollipop = uploadMessageLollipop;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Only exactly 100 hides the indicator, and every lower value shows it, so showLoading is
        // called again on each progress step.
        if (newProgress == 100) {
            if (view instanceof HomeWebView) {
                ((HomeWebView) view).hideLoading();
            }
        } else {
            if (view instanceof HomeWebView) {
                ((HomeWebView) view).showLoading();
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onTitleReceived(title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logs every console message at error level, whatever its page-side level, then keeps the
        // default handling.
        AppLogger.e(consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    public DuckWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    // For Lollipop 5.0+ Devices

    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Keeps the callback so the activity can answer it with the result for request code 1230,
        // and returning true tells the WebView the callback will be invoked. The accept types in
        // fileChooserParams are ignored, so any file type may be picked.
        this.uploadMessageLollipop = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult( Intent.createChooser( intent, "File Browser"), 1230 );

        return true;
    }


    /**
     * 全屏播放配置
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Orientation and title bar change before the duplicate check, so a second request while a
        // view is shown still switches to landscape, but its own callback is told to hide at once.
        // Any other activity type does nothing.
        if (activity instanceof DuckWebActivity) {
            DuckWebActivity wbActivity = (DuckWebActivity) activity;
            //切换为横屏
            wbActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            wbActivity.hideTitleBar();

            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The view is recorded only after it is added to the container, and its callback is
            // kept for onHideCustomView.
            wbActivity.onFullViewAddView(view);
            customView = view;
            customViewCallback = callback;
            //横屏
            wbActivity.enterFullScreen();
        } else if (activity instanceof DuckActivity) {
            DuckActivity wbActivity = (DuckActivity) activity;
            //切换为横屏
            wbActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            wbActivity.hideTitleBar();

            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            wbActivity.onFullViewAddView(view);
            customView = view;
            customViewCallback = callback;
            //横屏
            wbActivity.enterFullScreen();
        }
    }

    @Override
    public void onHideCustomView() {
        // Returns at once when nothing is shown. Otherwise it goes back to portrait, hides and
        // removes the view, clears customView, restores the title bar, and only then notifies the
        // stored callback and leaves fullscreen.
        if (activity instanceof DuckWebActivity) {
            DuckWebActivity wbActivity = (DuckWebActivity) activity;
            if (customView == null) {
                return;
            }

            //切换为竖屏
            wbActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            customView.setVisibility(View.GONE);
            // With no container the view is only hidden, not removed.
            if (wbActivity.getFullViewContainer() != null) {
                wbActivity.getFullViewContainer().removeView(customView);
            }
            customView = null;
            wbActivity.showTitleBar();
            customViewCallback.onCustomViewHidden();
            //竖屏
            wbActivity.exitFullScreen();
        } else if (activity instanceof DuckActivity) {
            DuckActivity wbActivity = (DuckActivity) activity;
            if (customView == null) {
                return;
            }

            //切换为竖屏
            wbActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            customView.setVisibility(View.GONE);
            if (wbActivity.getFullViewContainer() != null) {
                wbActivity.getFullViewContainer().removeView(customView);
            }
            customView = null;
            wbActivity.showTitleBar();
            customViewCallback.onCustomViewHidden();
            //竖屏
            wbActivity.exitFullScreen();
        }
    }


    /**
     * True between a handled onShowCustomView and the matching onHideCustomView.
     */
    public boolean isCustomViewShowing() {
        return customView != null;
    }


    /**
     * 处理JavaScript警告框事件
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The true returned below stops the WebView from showing its own dialog, and the page's
        // script waits until result is confirmed or cancelled. The positive button confirms, and
        // dismissing the dialog cancels.
        if (activity != null) {
            new MaterialDialog.Builder(activity)
                    .content(message)
                    .positiveText(view.getContext().getString(R.string.duck_dialog_ensure))
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                //警告框中处理结果的方法
                                result.confirm();
                            }
                        }
                    }).show();
        } else {
            ToastUtils.showShort(message);
        }
        return true;
    }

}
