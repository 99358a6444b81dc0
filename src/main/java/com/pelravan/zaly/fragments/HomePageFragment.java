/*
 * Shows a site's home page in a HomeWebView that is created on demand inside fragmentWebParent. A
 * LoadingStatusHelper shows a loading animation while a page loads and an empty layout when no
 * page is shown. loadSite resolves the site by id. loadPlugin re-resolves the current site,
 * decides whether a page may be shown, creates the web view if needed and loads the plugin.
 * BundleEvents with actions 1 and 14 update the site. The fragment also serves as the page's JS
 * bridge, opens further pages in DuckWebActivity, and passes image picks and file-chooser results
 * to the web view.
 */
package com.pelravan.zaly.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.basic.BaseFragment;
import com.pelravan.zaly.basic.mvp.HomePagePresenter;
import com.pelravan.zaly.basic.mvp.contract.HomePageContract;
import com.pelravan.zaly.bean.DuckJSResponse;
import com.pelravan.zaly.bean.event.BundleEvent;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.type.SiteConfig;
import com.pelravan.zaly.widget.status.LoadingStatusHelper;
import com.pelravan.zaly.widget.web.DuckWebChromeClient;
import com.pelravan.zaly.widget.web.DuckWebJSBridge;
import com.pelravan.zaly.widget.web.HomeWebView;
import com.pelravan.zaly.widget.web.SiteWebViewClient;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends BaseFragment<HomePageContract.View, HomePagePresenter> implements HomePageContract.View, DuckWebChromeClient.TitleListener, DuckWebJSBridge {

    @BindView(R.id.fragment_web_parent)
    FrameLayout fragmentWebParent;
    Unbinder unbinder;
    public LoadingStatusHelper statusView;
    private Site site;
    public HomeWebView webView;
    private boolean needReload = true;
    private SiteWebViewClient pageClient;
    public DuckWebChromeClient webChromeClient;
    /**
     * Taken from the loading view's image in onPageStarted and stopped in onPageFinished.
     */
    private AnimationDrawable loadingAnimation = null;
    /**
     * The last plugin given to loadPlugin. It is forwarded as key_plugin when the bridge opens
     * another page.
     */
    protected SitePlugin plugin;
    File imageFile;
    List<String> filePaths;

    /**
     * Action 1 destroys the current web view before re-resolving the site. Action 14 only
     * re-resolves the site and keeps the page. Neither loads anything; that is done by loadPlugin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSiteEvent(BundleEvent event) {
        if (event.getAction() == 1) {
            needReload = true;
            destroyWebView();
            Bundle bundle = event.getBundle();
            loadSite(bundle.getLong("key_site_id"));
        } else if (event.getAction() == 14) {
            Bundle bundle = event.getBundle();
            loadSite(bundle.getLong("key_site_id"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.duck_fragment_page, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        statusView = LoadingStatusHelper.wrap(view, false);
        statusView.setLoadingResource(R.layout.duck_view_web_loadding);
        statusView.setEmptyResource(R.layout.duck_status_home_page_none);
        // Only resolves the site. No web view exists until loadPlugin creates one.
        loadHomePage();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void loadHomePage() {
        loadSite(DuckChatApp.getInstance().getCurrentSiteId());
    }

    /**
     * Leaves site null when no site has this id. loadPlugin then treats the page as not showable.
     */
    public void loadSite(long siteId) {
        site = SiteManager.getSite(siteId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Destroyed directly here rather than through destroyWebView, which posts the work and
        // then updates statusView.
        if (null != webView) {
            fragmentWebParent.removeView(webView);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        unbinder.unbind();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void openPage(DuckJSResponse duckJSResponse) {
        // 打开站点内其他plugin
        Intent intent = new Intent(getActivity(), DuckWebActivity.class);
        intent.putExtra("key_html_url", duckJSResponse.getUrl());
        intent.putExtra("key_plugin", plugin);
        intent.putExtra("key_site", site);
        intent.putExtra("key_web_load_type", 2);
        startActivity(intent);
    }

    @Override
    public void onTitleReceived(String title) {

    }

    @Override
    public void onLoginSuccess(DuckJSResponse response) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 7856 with RESULT_OK, only the first picked path is used. The file is handed
        // to the web view to compress and upload, and is dropped when no web view exists.
        if (requestCode == 7856 && resultCode == Activity.RESULT_OK) {
            filePaths = Matisse.obtainPathResult(data);
            imageFile = new File(filePaths.get(0));
            if (null != webView) {
                webView.compressAndUpload(imageFile);
            }
        }
    }

    @Override
    public void close() {
        destroyWebView();
    }

    /**
     * Answers each pending chooser callback with null and clears it, so the WebView's file chooser
     * is released when nothing was picked.
     */
    public void clearUploadCallbacks() {
        if (null != webChromeClient) {
            if (null != webChromeClient.getUploadMessage()) {
                webChromeClient.getUploadMessage().onReceiveValue(null);
                webChromeClient.setUploadMessage(null);
            }
            if (null != webChromeClient.getUploadMessageLollipop()) {
                webChromeClient.getUploadMessageLollipop().onReceiveValue(null);
                webChromeClient.setUploadMessageLollipop(null);
            }
        }
    }

    /**
     * From Lollipop on, the picked Uri goes to the newer callback as a one-element array. Earlier
     * versions receive it as a single Uri. The callbacks are not cleared here.
     */
    public void handleFileResult(Intent data) {
        if (null != webChromeClient) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = new Uri[]{data.getData()};
                webChromeClient.getUploadMessageLollipop()
                        .onReceiveValue(results);
            } else {
                Uri results = data.getData();
                webChromeClient.getUploadMessage().onReceiveValue(results);
            }
        }
    }

    public boolean canWebGoBack() {
        if (null != webView) {
            return webView.canGoBack();
        }
        return false;
    }

    public void goWebBack() {
        if (null != webView) {
            webView.goBack();

        }
    }

    /**
     * The teardown is posted to the view's queue and checks webView again inside. If a second call
     * or onDestroyView has already run, the posted work returns early instead of destroying the
     * view twice. The empty layout is shown immediately, before the view is removed.
     */
    public void destroyWebView() {
        if (null == webView) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (null == webView) {
                    return;
                }
                fragmentWebParent.removeView(webView);
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        });
        statusView.showEmpty();
    }

    /**
     * Needs site to be set first, because it is passed to the view and to its client. Layout
     * params are read after addView, which supplies them, and both are then set to MATCH_PARENT.
     */
    public void createWebView() {
        webView = new HomeWebView(getActivity());
        fragmentWebParent.addView(webView);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(layoutParams);
        webView.initWithFragment(site, getActivity(), this);
        pageClient = new SiteWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page stays hidden behind the loading layout until onPageFinished makes it
                // visible again.
                HomePageFragment.this.webView.setVisibility(View.INVISIBLE);
                HomePageFragment.this.statusView.showLoading();
                ImageView iv_web_loadding = (ImageView) HomePageFragment.this.statusView.getLoadingView().findViewById(R.id.iv_duck_web_loadding);
                HomePageFragment.this.loadingAnimation = (AnimationDrawable) iv_web_loadding.getDrawable();
                HomePageFragment.this.loadingAnimation.start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (null != HomePageFragment.this.loadingAnimation) {
                    HomePageFragment.this.loadingAnimation.stop();
                }
                // webView can be null if the view was torn down while the page was loading.
                if (null != HomePageFragment.this.webView) {
                    // 页面成功加载
                    HomePageFragment.this.webView.setVisibility(View.VISIBLE);
                }
                HomePageFragment.this.statusView.showContent();

            }
        };
        webChromeClient = new DuckWebChromeClient(getActivity());
        pageClient.setSite(site);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(pageClient);
        webView.initSettings();
        webView.setmDuckWebJSBridge(this);

    }

    /**
     * Re-resolves the site from the app's current site id. Nothing is shown, and any web view is
     * torn down, when there is no site, when its remark is empty, or when hiddenHomePage is
     * enabled and containsMaster returns false for the extra config. Otherwise the web view is
     * created if needed, made visible and given the plugin.
     */
    public void loadPlugin(SitePlugin plugin) {
        loadHomePage();
        if (site == null || (site.isConfigEnabled(SiteConfig.hiddenHomePage)
                && !site.containsMaster(site.getExtraConfig()))|| TextUtils.isEmpty(site.getRemark())) {
            destroyWebView();
            return;
        }
        if (webView == null) {
            createWebView();
        }
        webView.setVisibility(View.VISIBLE);
        this.plugin = plugin;
        webView.loadPlugin(plugin, "", false);

    }

    public HomeWebView getWebView() {
        return webView;
    }

}
