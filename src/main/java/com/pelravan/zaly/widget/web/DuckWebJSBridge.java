/*
 * Callbacks a host screen implements so HomeWebView can pass on page navigation, login success,
 * close requests and loading-indicator changes.
 */
package com.pelravan.zaly.widget.web;

import com.pelravan.zaly.bean.DuckJSResponse;

/**
 * H5插件与宿主界面通信的接口
 *
 */
public interface DuckWebJSBridge {

    void openPage(DuckJSResponse duckJSResponse);

    void onLoginSuccess(DuckJSResponse duckJSResponse);

    void close();

    void showLoading();//展示loading

    void hideLoading();//隐藏loading
}
