/*
 * Holds back network images until a page finishes, reloads clicked links itself with a Referer
 * header, and serves file-download requests from the site's API instead of the network. The site
 * comes from setSite, and while it is null no request is intercepted. Image settings change on the
 * WebView given to the constructor, not on the view passed into each callback.
 */
package com.pelravan.zaly.widget.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.bralavex.proto.site.ApiFileDownload;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于处理webview请求。
 * 当请求为文件下载资源时，交由网络库处理。
 */

public class SiteWebViewClient extends WebViewClient {

    WebView webView;
    private Site site;

    public void setSite(Site site) {
        this.site = site;
    }

    public SiteWebViewClient(WebView webView) {
        this.webView = webView;
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Images stay blocked from page start until onPageFinished, so text renders first, and
        // lifting the block there loads the held images.
        webView.getSettings().setBlockNetworkImage(true);       //禁止加载图片
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.getSettings().setBlockNetworkImage(false);        //解决图片不显示

        super.onPageFinished(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loads the link itself with the current page as Referer and returns true, so the WebView
        // does not load it a second time.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", view.getUrl());
        view.loadUrl(url, extraHeaders);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String path = request.getUrl().getPath();

        // Runs on a WebView background thread, so the blocking download is done inline. Example: a
        // path containing _api_file_download_ with fileId=abc downloads abc, and a missing fileId
        // passes null.
        if (!TextUtils.isEmpty(path) && path.contains("_api_file_download_") && site != null) {
            String fileId = request.getUrl().getQueryParameter("fileId");
            ApiFileDownload.ApiFileDownloadResponse fileDownloadResponse = SiteApiClient.create(site).getChatApi().downloadFile(fileId, false, null);
            // A null response falls back to normal loading. Otherwise the body is the file's
            // stream, with its content type and UTF-8 as the charset.
            if (fileDownloadResponse != null) {
                return new WebResourceResponse(fileDownloadResponse.getContentType(), "UTF-8", fileDownloadResponse.getFile().newInput());
            }
        }

        return super.shouldInterceptRequest(view, request);
    }


    /**
     * Older platforms call this overload, which only delegates, so file interception happens only
     * on Lollipop and later.
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }
}
