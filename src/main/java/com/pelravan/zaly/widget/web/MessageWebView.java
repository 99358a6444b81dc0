/*
 * Shows message content in a web view with JavaScript off, zoom allowed and the page fitted to the
 * screen width. It ignores scroll changes and declines every touch event, leaving them to its
 * parent.
 */
package com.pelravan.zaly.widget.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MessageWebView extends WebView {
    public MessageWebView(Context context) {
        super(context);
    }
    public MessageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageWebView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after construction, because the constructors keep the default settings.
     */
    public void initSettings() {
        setHorizontalScrollBarEnabled(false);// 不显示水平滚动条
        setVerticalScrollBarEnabled(false);// 不显示垂直滚动条
        getSettings().setBlockNetworkLoads(false);// 是否从网络获取资源（网络）
        getSettings().setJavaScriptEnabled(false);// 禁用Javascript
        getSettings().setSupportZoom(true);// 设置可以支持缩放
        getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        getSettings().setUseWideViewPort(true);// 扩大比例的缩放
        getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 不处理滚动变化
    }


    /**
     * Returning false without calling super means the WebView does not scroll or react to touches
     * itself, and the event goes back to the parent's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不处理触摸事件
        return false;
    }

}
