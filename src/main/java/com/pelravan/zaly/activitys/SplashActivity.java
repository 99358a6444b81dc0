/*
 * Chooses the first screen at app start. The current site is read from local storage, and its
 * config is requested through the presenter. One of the two presenter callbacks then picks the
 * next screen. Every path calls finish(), so the splash does not stay in the back stack.
 */
package com.pelravan.zaly.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.SplashPresenter;
import com.pelravan.zaly.basic.mvp.contract.SplashContract;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;

/**
 * 启动页：没有已登录的当前站点时进站点列表；有则先取它的配置，已登录进主界面，否则打开登录页。
 * 站点连不上时照样进主界面（显示本地数据）。
 */
public class SplashActivity extends BaseMvpActivity<SplashContract.View, SplashPresenter> implements SplashContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Site site = SiteManager.getSite(DuckChatApp.getInstance().getCurrentSiteId());
        // A missing site, or any status other than 1, skips the config request entirely; finish()
        // followed by return keeps onCreate from reaching the presenter call.
        if (site == null || site.getStatus() != 1) {
            startActivity(new Intent(this, DuckSiteManageActivity.class));
            finish();
            return;
        }
        presenter.loadSiteConfig(site.getServerAddressForApi2(), site.getSiteId());
    }

    @Override
    public void onGetSiteConfigSuccess(Site site, SitePlugin loginPlugin) {
        // The refreshed site must still have status 1 and a non-empty remark; otherwise the login
        // plugin opens in DuckWebActivity with load type 1.
        if (site.getStatus() == 1 && !TextUtils.isEmpty(site.getRemark())) {
            startActivity(new Intent(this, DuckActivity.class));
        } else {
            Intent intent = new Intent(this, DuckWebActivity.class);
            intent.putExtra("key_site", site);
            intent.putExtra("key_plugin", loginPlugin);
            intent.putExtra("key_web_load_type", 1);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onGetSiteConfigFailed(String errorCode, String errorInfo) {
        // The toast prefers the error text and falls back to the error code when the text is
        // empty.
        ToastUtils.showShort(getString(R.string.duck_toast_site_unreachable, TextUtils.isEmpty(errorInfo) ? errorCode : errorInfo));
        startActivity(new Intent(this, DuckActivity.class));
        finish();
    }
}
