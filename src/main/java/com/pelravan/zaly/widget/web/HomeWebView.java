/*
 * Hosts site plugin pages and acts as their native side. It joins nested scrolling as a child so a
 * parent can react to vertical drags, loads a plugin page after seeding session cookies, and
 * answers calls from the page's Android script object. Calls arrive through JavascriptBridge into
 * the DuckJsListener methods here. Results go back by loading a javascript: URL carrying Base64
 * JSON, while navigation, login and loading events are forwarded to the DuckWebJSBridge host. init
 * or initWithFragment must run before loadPlugin or any bridge call, because they supply the site
 * and context.
 */
package com.pelravan.zaly.widget.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.WebLinkOpener;
import com.pelravan.zaly.bean.DuckJSResponse;
import com.pelravan.zaly.bean.DuckJsRequest;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.type.SiteConfig;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.pelravan.zaly.util.AppLogger;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.PermissionRequester;
import com.pelravan.zaly.util.TimeFormatter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nanchen.compresshelper.CompressHelper;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFileUpload;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class HomeWebView extends WebView implements NestedScrollingChild, View.OnTouchListener, DuckJsListener {
    /**
     * Sum of the window shifts the nested-scrolling parent caused during the current gesture. It
     * is added to each event's y so the WebView sees positions as if it had not moved, and it is
     * reset on ACTION_DOWN.
     */
    private int nestedOffsetY;
    /**
     * Out-arrays filled by the nested-scrolling helper; index 1 holds the vertical value in
     * pixels.
     */
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];

    /**
     * Previous touch y, corrected for parent shifts, used to compute each move's drag delta.
     */
    private int lastTouchY;
    private NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    DuckWebJSBridge mDuckWebJSBridge;
    Context context;
    private Site site;
    private Fragment fragment;
    SitePlugin sitePlugin;

    public DuckWebJSBridge getmDuckWebJSBridge() {
        return mDuckWebJSBridge;
    }

    public void setmDuckWebJSBridge(DuckWebJSBridge duckWebJSBridge) {
        this.mDuckWebJSBridge = duckWebJSBridge;
    }

    public HomeWebView(Context context) {
        this(context, null);

    }

    public HomeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public HomeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registering itself as touch listener sends touches through onTouchEvent, which drives
        // the nested-scrolling protocol.
        setNestedScrollingEnabled(true);
        setOnTouchListener(this);
    }

    /**
     * Cache mode is chosen once, from the connection state at call time: LOAD_DEFAULT when online,
     * otherwise cached copies are used even when stale. JavaScript must be on for the bridge added
     * in init to be reachable.
     */
    public void initSettings() {
        setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebSettings settings = getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        settings.setCacheMode(NetworkState.isConnected() ? WebSettings.LOAD_DEFAULT
                : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Works on a copy so the offsets applied below never change the event the caller still
        // holds.
        MotionEvent returnedEvent = MotionEvent.obtain(event);

        int action = MotionEventCompat.getActionMasked(returnedEvent);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        final int touchY = (int) returnedEvent.getY();
        int dy;
        // Shifts the copy by the accumulated parent movement, so a finger that is still relative
        // to the screen does not look like a drag to the WebView.
        returnedEvent.offsetLocation(0, nestedOffsetY);
        boolean handle = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handle = super.onTouchEvent(returnedEvent);
                lastTouchY = touchY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up. Example: with lastTouchY 500 and touchY
                // 480, dy is 20. If the parent consumes 15 and the view moves up 15
                // (scrollOffset[1] = -15), dy drops to 5, lastTouchY becomes 495, and
                // nestedOffsetY becomes -15.
                dy = lastTouchY - touchY;

                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    dy -= scrollConsumed[1];
                    lastTouchY = touchY - scrollOffset[1];
                    returnedEvent.offsetLocation(0, -scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }
                // The WebView scrolls its own content with the corrected event before any leftover
                // is offered to the parent.
                handle = super.onTouchEvent(returnedEvent);

                // Offers the remaining dy to the parent as unconsumed. If the view moves again,
                // the event, the running offset and lastTouchY are corrected by the new shift, as
                // after the pre-scroll.
                if (dispatchNestedScroll(0, scrollOffset[1], 0, dy, scrollOffset)) {
                    returnedEvent.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                    lastTouchY -= scrollOffset[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = super.onTouchEvent(returnedEvent);
                stopNestedScroll();
                break;
        }
        return handle;
    }

    /**
     * Each NestedScrollingChild call below is handed to the support helper, which tracks the
     * parent that accepted the scroll.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }


    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public void loadUrl(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                HomeWebView.super.loadUrl(url);
            }
        });
    }

    public void init(Site site, Context context) {
        stopLoading();

        this.site = site;
        this.context = context;
        // Page scripts reach the bridge as window.Android, from pages loaded after this call.
        this.addJavascriptInterface(new JavascriptBridge(this), "Android");
    }

    public void initWithFragment(Site site, Context context, Fragment fragment) {
        // Stored before init so uploadImage opens the picker through this fragment instead of the
        // activity.
        this.fragment = fragment;
        init(site, context);
    }


    /**
     * 加载duckPlugin
     *
     * @param admin       是否进入管理页
     */
    public void loadPlugin(SitePlugin sitePlugin, String landPageUrl, boolean admin) {
        // Every cookie in the WebView store is cleared first. Then three cookies carry the plugin
        // session id, the requested page URL and the site's API address. site and context must
        // already be set by init.
        CookieUtils.clearCookies(getContext());
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(true);

        this.sitePlugin = sitePlugin;
        Map<String, String> cookies = new HashMap<>();
        cookies.put("duckchat_sessionid", sitePlugin.getUserSessionId());
        cookies.put("duckchat_page_url", landPageUrl);
        cookies.put("api_address", site.getServerAddressForApi2());


        String pageUrl;
        if (sitePlugin.isLandingPageWithProxy()) {
            CookieUtils.setCookies(context, "127.0.0.1", cookies);

            // 设置本地proxy地址落地页
            if (TextUtils.isEmpty(sitePlugin.getLandingPageUrl())) {
                ToastUtils.showShort(context.getString(R.string.duck_toast_mini_program_land_page_url_null));
                return;
            } else {
                CookieUtils.setCookies(context, site.getServerAddressForApi2(), cookies);
                if (admin) {
                    pageUrl = TimeFormatter.buildPageUrl(site, sitePlugin.getAdminPageUrl());
                } else {
                    pageUrl = TimeFormatter.buildPageUrl(site, sitePlugin.getLandingPageUrl());
                }
                loadUrl(pageUrl);
            }

        } else {
            // Direct plugins get the cookies on the domain derived from the landing URL, and the
            // chosen URL is loaded as stored. Only the landing URL is checked for emptiness, even
            // when admin selects the admin URL, and an empty one returns without a toast.
            Uri uri = Uri.parse(sitePlugin.getLandingPageUrl());
            String domain = TimeFormatter.getCookieDomain(uri);
            CookieUtils.setCookies(context, domain, cookies);

            if (TextUtils.isEmpty(sitePlugin.getLandingPageUrl())) {
                return;
            } else {
                if (admin) {
                    pageUrl = sitePlugin.getAdminPageUrl();
                } else {
                    pageUrl = sitePlugin.getLandingPageUrl();
                }
                loadUrl(pageUrl);
            }
        }
    }

    @Override
    public void openPlugin(int pluginId) {
        openStoredPlugin(pluginId, false);
    }

    @Override
    public void openPluginAdmin(int pluginId) {
        openStoredPlugin(pluginId, true);
    }

    /**
     * 当前站点已存的插件（站点没有这个插件就不打开），在界面线程里加载
     */
    private void openStoredPlugin(final int pluginId, final boolean admin) {
        // Posted because it is reached from JavaScript calls. The plugin is looked up by this
        // site's row id and the given id, nothing happens when it is missing, and it loads with an
        // empty page-URL cookie.
        post(new Runnable() {
            @Override
            public void run() {
                SitePlugin plugin = SitePluginManager.findPlugin(site.getRowId(), pluginId);
                if (plugin != null) {
                    loadPlugin(plugin, "", admin);
                }
            }
        });
    }

    @Override
    public void openPage(DuckJSResponse duckJSResponse) {
        if (mDuckWebJSBridge != null) mDuckWebJSBridge.openPage(duckJSResponse);
    }


    @Override
    public void onLoginSuccess(DuckJSResponse duckJSResponse) {
        if (mDuckWebJSBridge != null) mDuckWebJSBridge.onLoginSuccess(duckJSResponse);
    }

    @Override
    public void onLoginConfig(DuckJSResponse jsResponse) {
        // Answers the page's login-config request with the callback id it sent, two site config
        // flags and the site public key.
        DuckJsRequest duckJsRequest = new DuckJsRequest();
        duckJsRequest.set_zalyjsCallbackId(jsResponse.get_zalyjsCallbackId());
        duckJsRequest.putArgs("enableInvitationCode", site.isConfigEnabled(SiteConfig.enableInviteCode));
        duckJsRequest.putArgs("enableRealName", site.isConfigEnabled(SiteConfig.enableRealName));
        duckJsRequest.putArgs("sitePubkPem", site.getSiteIdPubkBase642());
        AppLogger.log("zalyjsCallbackHelper.callback", JSON.toJSONString(duckJsRequest));
        // The JSON is Base64 encoded because that alphabet has no quotes or backslashes, so it
        // fits inside the single-quoted literal. Example: {"a":1} is sent as eyJhIjoxfQ==.
        loadUrl("javascript:zalyjsCallbackHelper.callback('" + EncodeUtils.base64Encode2String(JSON.toJSONString(duckJsRequest).getBytes()) + "')");
    }


    /**
     * Sends every entry of the map to the page callback with this id, encoded as in onLoginConfig.
     * An empty map sends only the id, which is how upload failures are reported.
     */
    public void callJsCallback(String _zalyJsCallbackId, Map<String, Object> resmap) {
        DuckJsRequest duckJsRequest = new DuckJsRequest();
        duckJsRequest.set_zalyjsCallbackId(_zalyJsCallbackId);
        for (String key : resmap.keySet()) {
            duckJsRequest.putArgs(key, resmap.get(key));
        }
        loadUrl("javascript:zalyjsCallbackHelper.callback('" + EncodeUtils.base64Encode2String(JSON.toJSONString(duckJsRequest).getBytes()) + "')");
    }

    @Override
    public void navBack() {
        // canGoBack and goBack must run on the UI thread, so the check is posted. With no history,
        // the page is closed through the host instead.
        post(new Runnable() {
            @Override
            public void run() {
                if (canGoBack()) {
                    goBack();
                } else {
                    navClose();
                }
            }
        });

    }

    @Override
    public void navClose() {
        // When JavascriptBridge calls this directly, the host's close runs on the JavaScript
        // thread; from navBack it runs on the UI thread.
        if (mDuckWebJSBridge != null) mDuckWebJSBridge.close();
    }

    /**
     * Callback id of the latest image-upload request, read again when the upload ends. A new
     * request before an upload finishes makes that upload answer the newer id.
     */
    String callbackId = "";

    @Override
    public void uploadImage(DuckJSResponse duckJSResponse) {
        callbackId = duckJSResponse.get_zalyjsCallbackId();

        // Without a fragment, context must be an Activity or the cast fails. Both paths offer the
        // same five image types with request code 7856.
        if (fragment == null) {
            PermissionRequester.requestMatisse(((Activity) context), EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP, MimeType.GIF), 7856);
        } else {
            PermissionRequester.requestMatisse(fragment, EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP, MimeType.GIF), 7856);
        }
    }


    @Override
    public void goTo(String url) {
        WebLinkOpener webLinkOpener = new WebLinkOpener((Activity) context, site);
        webLinkOpener.open(Uri.parse(url));

    }

    /**
     * Limits the picked image to 750 wide and 1336 high at quality 100. It writes it as JPEG into
     * the public Pictures directory as compress- plus the original name (photo.png becomes
     * compress-photo.png), then uploads that copy for the current site.
     */
    public void compressAndUpload(final File file) {
        CompressHelper compressHelper = new CompressHelper.Builder(context)
                .setMaxWidth(750.0f)
                .setMaxHeight(1336.0f)
                .setQuality(100)
                .setFileName("compress-" + file.getName())
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath())
                .build();

        uploadFile(compressHelper.compressToFile(file), this.site);


    }

    private void uploadFile(final File file, final Site site) {
        // Both success and failure answer the stored callbackId, failure with an empty map, so the
        // page's callback fires either way.
        ApiTaskRunner.execute("api.file.upload", new ApiTaskRunner.ApiTask<Void, Void, ApiFileUpload.ApiFileUploadResponse>() {
            @Override
            protected ApiFileUpload.ApiFileUploadResponse executeTask(Void... voids) {
                return upload(voids);
            }

            @Override
            protected void onSuccess(ApiFileUpload.ApiFileUploadResponse result) {
                handleUploadResponse(result);
            }

            @Override
            protected void onFailure(TaskException exception) {
                AppLogger.log("api.file.upload", String.valueOf(exception));
                callJsCallback(callbackId, new HashMap<String, Object>());
            }

            protected ApiFileUpload.ApiFileUploadResponse upload(Void... voids) {
                // Reads the whole file into memory and uploads it as an image to the site's chat
                // API.
                ApiFileUpload.ApiFileUploadResponse uploadResponse = SiteApiClient.create(site).getChatApi().uploadFile(FileIOUtils.readFile2BytesByChannel(file), Net.FileType.FileImage, false);
                return uploadResponse;
            }

            protected void handleUploadResponse(ApiFileUpload.ApiFileUploadResponse uploadResponse) {
                //返回js api接口
                Map<String, Object> map = new HashMap<>();
                map.put("fileId", uploadResponse.getFileId());

                callJsCallback(callbackId, map);
            }
        });
    }

    /**
     * Called by DuckWebChromeClient while progress is below 100 and forwarded only when a host is
     * attached.
     */
    public void showLoading() {
        if (mDuckWebJSBridge != null) mDuckWebJSBridge.showLoading();
    }

    public void hideLoading() {
        if (mDuckWebJSBridge != null) mDuckWebJSBridge.hideLoading();
    }
}
