/*
 * Callbacks for requests from a web page to native code: opening a plugin or its admin page by id,
 * navigation, login results and configuration, image upload, and going back, closing or moving to
 * a URL.
 */
package com.pelravan.zaly.widget.web;

import com.pelravan.zaly.bean.DuckJSResponse;

/**
 * 网页经 JavascriptBridge 调到原生的各项操作
 */
public interface DuckJsListener {

    void openPlugin(int pluginId);

    void openPluginAdmin(int pluginId);

    void openPage(DuckJSResponse duckJSResponse);

    void onLoginSuccess(DuckJSResponse duckJSResponse);

    void onLoginConfig(DuckJSResponse duckJSResponse);

    void navBack();

    void navClose();

    void uploadImage(DuckJSResponse duckJSResponse);

    void goTo(String url);
}
