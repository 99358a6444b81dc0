/*
 * Shows the stored sites in a list and passes taps, swipe-menu actions and the add, scan and
 * delete-all buttons to the presenter, which answers through the view callbacks below. Adding an
 * address and "manage" both go through loadSiteConfig. The shared reLogin flag, set just before
 * each request, decides in onGetSiteConfigSuccess whether a site with status 1 is switched to or
 * sent to the web login page. The sites field holds the list last delivered by onLoadSitesSuccess,
 * and adapter positions index into it.
 */
package com.pelravan.zaly.activitys.site;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.adapter.DuckSiteManageListAdatper;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.SiteManagePresenter;
import com.pelravan.zaly.basic.mvp.contract.SiteManageContract;
import com.pelravan.zaly.bean.DuckSheme;
import com.pelravan.zaly.bean.event.BundleEvent;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.util.PermissionRequester;
import com.pelravan.zaly.util.TimeFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 站点列表：点一行切换当前站点；输入或扫码得到地址添加站点（取配置并验签后打开登录页，已登录的站点直接切换）；
 * 左滑“管理”重新登录，“删除”注销该站点；底部删除全部站点。
 */
public class DuckSiteManageActivity extends BaseMvpActivity<SiteManageContract.View, SiteManagePresenter>
        implements SiteManageContract.View, DuckSiteManageListAdatper.OnSiteMenuClickListener {

    private EditText etAddress;
    private TextView tvEmpty;
    private RecyclerView recyclerView;
    /**
     * Null until the first onLoadSitesSuccess; item and swipe callbacks index it by adapter
     * position, so it must match the rows the adapter shows.
     */
    private List<Site> sites;
    /**
     * 为“管理”取的配置：总是打开登录页
     */
    private boolean reLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_site_manage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.tv_duck_toolbar_title)).setText(R.string.duck_title_site_manage);
        etAddress = findViewById(R.id.et_site_manage_address);
        tvEmpty = findViewById(R.id.tv_site_manage_empty);
        recyclerView = findViewById(R.id.rv_site_manage_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btn_site_manage_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so input made only of whitespace counts as empty and shows the toast
                // instead of sending a request.
                String address = etAddress.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShort(R.string.duck_toast_input_site_address);
                    return;
                }
                reLogin = false;
                // Reset before the request so an earlier "manage" click does not force the login
                // page for a newly added address.
                presenter.loadSiteConfig(address, TimeFormatter.randomString(8), null);
            }
        });
        findViewById(R.id.btn_site_manage_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current site, looked up by the app's current site id, along with the
                // scan request.
                PermissionRequester.requestScan(DuckSiteManageActivity.this, SiteManager.getSite(DuckChatApp.getInstance().getCurrentSiteId()));
            }
        });
        findViewById(R.id.btn_site_manage_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(getString(R.string.duck_label_delete_all_site), getString(R.string.duck_dialog_ensure),
                        getString(R.string.duck_dialog_cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    presenter.deleteAllSite();
                                }
                            }
                        });
            }
        });
        // 扫一扫识别出的站点地址：填入并添加
        String scannedAddress = getIntent().getStringExtra("key_site_address");
        if (scannedAddress != null) {
            etAddress.setText(scannedAddress);
            // Runs before onResume, so this config request can start before the site list has
            // loaded.
            presenter.loadSiteConfig(scannedAddress, TimeFormatter.randomString(8), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, refreshes the list whenever the user returns from
        // the login page or any other screen.
        presenter.loadSites();
    }

    @Override
    public void onLoadSitesSuccess(List<Site> sites) {
        this.sites = sites;
        Site currentSite = SiteManager.getSite(DuckChatApp.getInstance().getCurrentSiteId());
        // A new adapter is built on every load and is given the current site, which it can then
        // mark.
        DuckSiteManageListAdatper adapter = new DuckSiteManageListAdatper(sites, this, currentSite);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onLoadSitesEmpty() {
        recyclerView.setAdapter(null);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position) {
        switchToSite(sites.get(position));
    }

    @Override
    public void onManageClick(View view, int position, EasySwipeMenuLayout easySwipeMenuLayout) {
        // Closes the swiped menu so the row is not left open after the action.
        easySwipeMenuLayout.resetStatus();
        reLogin = true;
        // Fetches a fresh config from the site's API address; with reLogin true,
        // onGetSiteConfigSuccess always opens the login page, even for a site with status 1.
        presenter.loadSiteConfig(sites.get(position).getServerAddressForApi2(), TimeFormatter.randomString(8), null);
    }

    @Override
    public void onDeleteClick(View view, int position, EasySwipeMenuLayout easySwipeMenuLayout) {
        easySwipeMenuLayout.resetStatus();
        // Removed from the local list first so the new current site is chosen among the remaining
        // entries; for example, deleting the current site at position 0 of three makes the former
        // position 1 current.
        Site site = sites.remove(position);
        presenter.loginOutSite(site);
        // The current id changes only when the deleted site was current: it moves to the first
        // remaining site, or to 0 when none remain.
        if (site.getRowId() == DuckChatApp.getInstance().getCurrentSiteId()) {
            DuckChatApp.getInstance().setCurrentSiteId(sites.isEmpty() ? 0L : sites.get(0).getRowId());
        }
        if (sites.isEmpty()) {
            onLoadSitesEmpty();
        } else {
            // Refreshes the existing adapter in place instead of reloading from the presenter.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onGetSiteConfigSuccess(Site site, SitePlugin loginPlugin) {
        // A site with status 1 is switched to directly, unless the request came from "manage".
        if (site.getStatus() == 1 && !reLogin) {
            switchToSite(site);
            return;
        }
        Intent intent = new Intent(this, DuckWebActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_plugin", loginPlugin);
        intent.putExtra("key_web_load_type", 1);
        startActivity(intent);
    }

    @Override
    public void onGetSiteConfigFailed(String errorCode, String errorInfo, DuckSheme scheme, String serverAddress) {
        // Falls back to the error code plus the requested address when the server sent no error
        // text.
        ToastUtils.showShort(getString(R.string.duck_toast_site_unreachable,
                TextUtils.isEmpty(errorInfo) ? errorCode + " " + serverAddress : errorInfo));
    }

    @Override
    public void onDeleteAllSiteSuccess() {
        // No site remains, so the current id is cleared before the list is reloaded.
        DuckChatApp.getInstance().setCurrentSiteId(0L);
        presenter.loadSites();
    }

    /**
     * 设为当前站点，主界面及各页按新站点重新加载
     */
    private void switchToSite(Site site) {
        DuckChatApp.getInstance().setCurrentSiteId(site.getRowId());
        Bundle bundle = new Bundle();
        bundle.putLong("key_site_id", site.getRowId());
        // Posted as sticky so that subscribers still receive it even if they register after it is
        // posted.
        EventBus.getDefault().postSticky(new BundleEvent(1, bundle));
        Intent intent = new Intent(this, DuckActivity.class);
        // CLEAR_TOP reuses an existing DuckActivity and closes the activities above it in the
        // task; finish() also closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
