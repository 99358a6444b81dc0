/*
 * Hosts a site web page in HomeWebView and links it to the app. onCreate reads the site, plugin,
 * load type and URLs, wires the view with the JS bridge, a chrome client for titles, full-screen
 * video and file choosing, and a SiteWebViewClient, then picks one of three loads: plugin landing
 * page, plugin sub-page with cookies, or a plain URL; if none matches, nothing loads. Script calls
 * arrive through the bridge methods. A login success is passed to the presenter, whose
 * onLoginSuccess makes the site current, posts a sticky event and returns to the caller or opens
 * the main screen. openPage starts another instance of this activity for the same site and plugin.
 */
package com.pelravan.zaly.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bralavex.proto.site.ApiSiteLogin;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckWebPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckWebContract;
import com.pelravan.zaly.bean.DuckJSResponse;
import com.pelravan.zaly.bean.event.BundleEvent;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.web.CookieUtils;
import com.pelravan.zaly.widget.web.DuckWebChromeClient;
import com.pelravan.zaly.widget.web.DuckWebJSBridge;
import com.pelravan.zaly.widget.web.HomeWebView;
import com.pelravan.zaly.widget.web.SiteWebViewClient;
import com.zhihu.matisse.Matisse;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站点网页：插件落地页（key_web_load_type 1）、插件里打开的页面（2）或一个网址；登录插件页登录成功后换取会话，
 * 该站点成为当前站点并进入主界面（被 startActivityForResult 启动时只返回 RESULT_OK）。
 */
public class DuckWebActivity extends BaseMvpActivity<DuckWebContract.View, DuckWebPresenter>
        implements DuckWebContract.View, DuckWebJSBridge, DuckWebChromeClient.TitleListener {

    private Toolbar toolbar;
    private TextView tvDuckToolbarTitle;
    private ProgressBar progressBar;
    private FrameLayout fullVideo;
    private HomeWebView webView;
    private DuckWebChromeClient webChromeClient;

    private Site site;
    private SitePlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_web);
        toolbar = findViewById(R.id.toolbar);
        tvDuckToolbarTitle = findViewById(R.id.tv_duck_toolbar_title);
        progressBar = findViewById(R.id.pb_duck_web);
        fullVideo = findViewById(R.id.full_video);
        webView = findViewById(R.id.duck_web_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        site = getIntent().getParcelableExtra("key_site");
        plugin = getIntent().getParcelableExtra("key_plugin");
        int loadType = getIntent().getIntExtra("key_web_load_type", 0);
        String pageUrl = getIntent().getStringExtra("key_web_page_url");
        String htmlUrl = getIntent().getStringExtra("key_html_url");

        webView.init(site, this);
        webView.setmDuckWebJSBridge(this);
        webChromeClient = new DuckWebChromeClient(this);
        webChromeClient.setTitleListener(this);
        webView.setWebChromeClient(webChromeClient);
        SiteWebViewClient webViewClient = new SiteWebViewClient(webView);
        // The view client gets the site separately from webView.init.
        webViewClient.setSite(site);
        webView.setWebViewClient(webViewClient);
        webView.initSettings();

        // Type 1 needs a plugin, and type 2 needs a plugin and a URL; in every other case a
        // non-empty key_html_url is loaded directly, so type 1 without a plugin still falls back
        // to that URL.
        if (plugin != null && loadType == 1) {
            tvDuckToolbarTitle.setText(plugin.getName());
            webView.loadPlugin(plugin, pageUrl, false);
        } else if (plugin != null && loadType == 2 && !TextUtils.isEmpty(htmlUrl)) {
            loadPluginPage(htmlUrl);
        } else if (!TextUtils.isEmpty(htmlUrl)) {
            webView.loadUrl(htmlUrl);
        }
    }

    /**
     * 插件页里打开的页面（key_web_load_type 2）：在该插件的会话里打开，页面在插件落地页的域名下时带上插件的 cookie
     */
    private void loadPluginPage(String htmlUrl) {
        // With a proxied landing page the URL is rewritten by buildPageUrl and the cookies are
        // always set; without one they are set only when the page's cookie domain equals the
        // landing page's.
        String url = plugin.isLandingPageWithProxy() ? TimeFormatter.buildPageUrl(site, htmlUrl) : htmlUrl;
        String cookieDomain = TimeFormatter.getCookieDomain(Uri.parse(url));
        if (plugin.isLandingPageWithProxy() || TextUtils.equals(cookieDomain,
                TimeFormatter.getCookieDomain(Uri.parse(plugin.getLandingPageUrl())))) {
            // Gives requests to that domain the plugin's user session id and the site's API
            // address.
            Map<String, String> cookies = new HashMap<>();
            cookies.put("duckchat_sessionid", plugin.getUserSessionId());
            cookies.put("api_address", site.getServerAddressForApi2());
            CookieUtils.setCookies(this, cookieDomain, cookies);
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the activity's own destruction runs.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 登录页的 zalyjsLoginSuccess（网页线程）
     */
    @Override
    public void onLoginSuccess(DuckJSResponse response) {
        // Hands the pre-session id, register flag and login name to the presenter, which reports
        // back through the overloads below.
        presenter.login(response.getPreSessionId(), site, response.getIsRegister(), response.getLoginName());
    }

    @Override
    public void onLoginSuccess(ApiSiteLogin.ApiSiteLoginResponse response) {
        // The site becomes current before the event is posted and the next screen opens.
        DuckChatApp.getInstance().setCurrentSiteId(site.getRowId());
        Bundle bundle = new Bundle();
        bundle.putLong("key_site_id", site.getRowId());
        // Posted sticky, so a subscriber that registers later still receives it; event type 1
        // carries key_site_id.
        EventBus.getDefault().postSticky(new BundleEvent(1, bundle));
        // getCallingActivity is non-null only when this screen was started for a result.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, DuckActivity.class));
        }
        finish();
    }

    @Override
    public void onLoginFailed(TaskException e) {
        // String.valueOf turns a null message into the text "null".
        ToastUtils.showShort(getString(R.string.duck_toast_login_failed, String.valueOf(e.getMessage())));
    }

    @Override
    public void openPage(final DuckJSResponse response) {
        // runOnUiThread runs the block at once on the main thread, otherwise it posts it there, so
        // the new screen always starts from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DuckWebActivity.this, DuckWebActivity.class);
                intent.putExtra("key_html_url", response.getUrl());
                intent.putExtra("key_site", site);
                intent.putExtra("key_plugin", plugin);
                // Load type 2 makes the new instance go through loadPluginPage with the same
                // plugin and its cookies.
                intent.putExtra("key_web_load_type", 2);
                startActivity(intent);
            }
        });
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showLoading() {
        setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        setProgressVisibility(View.GONE);
    }

    /**
     * Marshalled to the main thread so showLoading and hideLoading can be called from any thread.
     */
    private void setProgressVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(visibility);
            }
        });
    }

    @Override
    public void onTitleReceived(String title) {
        tvDuckToolbarTitle.setText(title);
    }

    // 网页全屏视频（DuckWebChromeClient）

    public void hideTitleBar() {
        toolbar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * The full-screen video view is added over the page and its container is shown.
     */
    public void onFullViewAddView(View view) {
        fullVideo.addView(view);
        fullVideo.setVisibility(View.VISIBLE);
    }

    public ViewGroup getFullViewContainer() {
        return fullVideo;
    }

    public void enterFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hides the video container and restores the normal window; the toolbar comes back through
     * showTitleBar.
     */
    public void exitFullScreen() {
        fullVideo.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1230) {
            // 网页的文件选择
            if (webChromeClient.getUploadMessageLollipop() != null) {
                // The waiting callback receives a one-element array on success or null on cancel,
                // then is cleared so it is not answered twice.
                webChromeClient.getUploadMessageLollipop().onReceiveValue(
                        resultCode == RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null);
                webChromeClient.setUploadMessageLollipop(null);
            }
        } else if (requestCode == 7856 && resultCode == RESULT_OK) {
            // 网页要上传的图片
            List<String> paths = Matisse.obtainPathResult(data);
            // Only the first picked file is compressed and uploaded; a cancelled pick fails the
            // RESULT_OK check and does nothing.
            webView.compressAndUpload(new File(paths.get(0)));
        }
    }
}
