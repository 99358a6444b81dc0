/*
 * Receives calls from page scripts, which HomeWebView exposes under the name Android, and passes
 * most of them to a DuckJsListener. Methods that take JSON parse it into a DuckJSResponse before
 * forwarding, while others pass a plain string, a plugin id or nothing. These methods run on the
 * WebView's JavaScript thread, not the UI thread, so the listener must post any view work.
 */
package com.pelravan.zaly.widget.web;

import android.webkit.JavascriptInterface;

import com.pelravan.zaly.bean.DuckJSResponse;
import com.pelravan.zaly.util.AppLogger;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;

/**
 * Enables communication with JavaScript.
 *
 */

public class JavascriptBridge {

    private DuckJsListener listener;

    /**
     * Hidden so instances are built with a listener.
     */
    private JavascriptBridge() {
    }

    public JavascriptBridge(DuckJsListener listener) {
        this.listener = listener;
    }


    @JavascriptInterface
    public void zalyjsNavOpenPage(String jsData) {
        AppLogger.log("zalyjsNavOpenPage", jsData);
        // Malformed JSON makes the parse throw before the listener is called.
        DuckJSResponse duckJSResponse = JSON.parseObject(jsData, DuckJSResponse.class);
        listener.openPage(duckJSResponse);
    }

    //登录成功
    @JavascriptInterface
    public void zalyjsLoginSuccess(String jsData) {
        AppLogger.log("zalyjsLoginSuccess", jsData);
        DuckJSResponse duckJSResponse = JSON.parseObject(jsData, DuckJSResponse.class);
        listener.onLoginSuccess(duckJSResponse);
    }


    //登录配置
    @JavascriptInterface
    public void zalyjsLoginConfig(String jsData) {
        AppLogger.log("zalyjsLoginConfig", jsData);
        DuckJSResponse duckJSResponse = JSON.parseObject(jsData, DuckJSResponse.class);
        listener.onLoginConfig(duckJSResponse);
    }

    @JavascriptInterface
    public void zalyjsNavBack() {
        AppLogger.log("zalyjsNavBack", "goBack");
        listener.navBack();
    }

    @JavascriptInterface
    public void zalyjsNavClose() {
        AppLogger.log("zalyjsNavClosePlugin", "closeApp");
        listener.navClose();
    }

    @JavascriptInterface
    public void zalyjsAlert(String jsData) {
        // Shows the raw text as a short toast, with no parsing.
        ToastUtils.showShort(jsData);
    }

    @JavascriptInterface
    public void zalyjsNavJumpNative(String jsData) {
        // 仅记录日志
        AppLogger.log("zalyjsNavJumpNative", jsData);

    }

    @JavascriptInterface
    public void zalyjsImageUpload(String jsData) {
        AppLogger.log("zalyjsImageUpload", jsData);
        DuckJSResponse duckJSResponse = JSON.parseObject(jsData, DuckJSResponse.class);
        listener.uploadImage(duckJSResponse);
    }

    @JavascriptInterface
    public void zalyjsGoto(String jsData) {
        AppLogger.log("zalyjsGoto", jsData);
        // The raw string is forwarded unchanged and treated as a URL by the listener.
        listener.goTo(jsData);
    }

    @JavascriptInterface
    public void zalyjsNavOpenPlugin(int pluginId) {
        AppLogger.log("zalyjsNavOpenPlugin", String.valueOf(pluginId));
        listener.openPlugin(pluginId);
    }


    @JavascriptInterface
    public void zalyjsNavOpenPluginAdmin(int pluginId) {
        // Uses the same log tag as zalyjsNavOpenPlugin; only the listener call differs.
        AppLogger.log("zalyjsNavOpenPlugin", String.valueOf(pluginId));
        listener.openPluginAdmin(pluginId);
    }
}
