/*
 * Main screen for the current site, shown as a four-page ViewPager driven by the bottom
 * navigation. onCreate reads the current site, or hands over to the site list. It then builds the
 * pages and the unread badge, registers with EventBus, and asks the presenter for site config,
 * cached plugins, fresh plugins and push auth. Presenter results arrive through the
 * DuckContract.View callbacks. EventBus events open a login page when a session expires and
 * refresh the badge on new messages. The first plugin loads into the home page whichever is ready
 * first, the plugin list or the home view.
 */
package com.pelravan.zaly.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.adapter.DuckRoomAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckContract;
import com.pelravan.zaly.bean.event.BundleEvent;
import com.pelravan.zaly.bean.event.ImEvent;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.fragments.ChatRoomFragment;
import com.pelravan.zaly.fragments.ContactsFragment;
import com.pelravan.zaly.fragments.HomePageFragment;
import com.pelravan.zaly.fragments.MeFragment;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.DuckNoScrollViewPager;
import com.pelravan.zaly.widget.PluginMenuPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 站点主界面：标题为当前站点（点它进站点列表），首页、消息、通讯录、我四个标签；
 * 打开时刷新站点配置并核对站点密钥，同步小程序，向推送平台认证；“消息”标签上显示未读数。
 */
public class DuckActivity extends BaseMvpActivity<DuckContract.View, DuckPresenter>
        implements DuckContract.View, PluginMenuPopupWindow.PluginMenuListener {

    /**
     * 主界面在前台时为 true：此时会话失效才提示重新登录
     */
    public static boolean siteConfigLoadAllowed;

    @BindView(R.id.viewpager)
    DuckNoScrollViewPager viewpager;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigation;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drop_down_arrow)
    ImageView dropDownArrow;
    @BindView(R.id.full_video)
    FrameLayout videoFullView;
    @BindView(R.id.main_ll)
    LinearLayout mainLl;
    @BindView(R.id.ll_duck_toolbar_mini_program)
    LinearLayout llDuckToolbarMiniProgram;
    @BindView(R.id.iv_duck_toolbar_mini_program)
    ImageView ivDuckToolbarMiniProgram;
    @BindView(R.id.tv_duck_toolbar_mini_program)
    TextView tvDuckToolbarMiniProgram;

    private HomePageFragment homePageFragment;
    private ChatRoomFragment chatRoomFragment;
    private ContactsFragment contactsFragment;
    private MeFragment meFragment;
    private PluginMenuPopupWindow pluginMenu;
    private SitePlugin homePlugin;
    private TextView unreadBadge;
    /**
     * Replaced by the stored copy when a config refresh succeeds; it stays null only when onCreate
     * bailed out, which onDestroy relies on.
     */
    private Site site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the stored id resolves to no site, nothing is laid out and the user is sent to the
        // site list.
        site = SiteManager.getSite(DuckChatApp.getInstance().getCurrentSiteId());
        if (site == null) {
            toSiteMange();
            finish();
            return;
        }
        setContentView(R.layout.duck_activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvDuckToolbarTitle.setText(site.getName2());

        homePageFragment = new HomePageFragment();
        chatRoomFragment = new ChatRoomFragment();
        contactsFragment = new ContactsFragment();
        meFragment = new MeFragment();
        final Fragment[] fragments = {homePageFragment, chatRoomFragment, contactsFragment, meFragment};
        // 首页标签的视图在 ViewPager 第一次布局时才建好：插件列表先到了，就在那时加载首页小程序
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Runs for every fragment view, but acts only on the home page and only once a
                // home plugin has arrived.
                if (f == homePageFragment && homePlugin != null) {
                    homePageFragment.loadPlugin(homePlugin);
                }
            }
        }, false);
        // A limit of 3 keeps all four pages alive, so switching tabs neither destroys the web home
        // page nor rebuilds the lists.
        viewpager.setOffscreenPageLimit(fragments.length - 1);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.duck_nav_home:
                        // false switches pages without scrolling. The cases map menu ids to pages
                        // 0 to 3, in the order of the fragments array.
                        viewpager.setCurrentItem(0, false);
                        return true;
                    case R.id.duck_nav_chat:
                        viewpager.setCurrentItem(1, false);
                        return true;
                    case R.id.duck_nav_contacts:
                        viewpager.setCurrentItem(2, false);
                        return true;
                    case R.id.duck_nav_me:
                        viewpager.setCurrentItem(3, false);
                        return true;
                }
                // Unknown ids return false, so the navigation view does not mark them as selected.
                return false;
            }
        });
        // 未读数角标放在“消息”标签里
        ViewGroup chatItem = (ViewGroup) ((ViewGroup) bottomNavigation.getChildAt(0)).getChildAt(1);
        // Inflated against the tab without attaching, so it gets layout params for that parent,
        // and is then added explicitly.
        unreadBadge = (TextView) LayoutInflater.from(this).inflate(R.layout.duck_view_unread_badge, chatItem, false);
        chatItem.addView(unreadBadge);

        pluginMenu = new PluginMenuPopupWindow(LayoutInflater.from(this).inflate(R.layout.duck_popup_plugin_menu, null), this);
        pluginMenu.setListener(this);

        // Registration happens only on this path, which is why onDestroy unregisters only when
        // site is set.
        EventBus.getDefault().register(this);
        // Config is requested with a fresh random 8-character string and false as the last
        // argument; the answer arrives in one of the onGetSiteConfig callbacks.
        presenter.loadSiteConfig(site, TimeFormatter.randomString(8), false);
        // Cached plugins are shown first. loadPlugins fetches from the server, and its success
        // re-reads the cache, so the menu is filled a second time when the network answers.
        presenter.loadPluginsFromCache(site);
        presenter.loadPlugins(site);
        presenter.apiPushAuth(site);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only between resume and pause.
        siteConfigLoadAllowed = true;
        updateUnreadBadge();
        // Also called in the app's onCreate; it is repeated here so connections are requested
        // again each time this screen returns.
        ImConnector.startConnections();
    }

    @Override
    protected void onPause() {
        super.onPause();
        siteConfigLoadAllowed = false;
    }

    @Override
    protected void onDestroy() {
        // Without a site, onCreate returned before registering and before building the menu, so
        // neither cleanup step applies.
        if (site != null) {
            EventBus.getDefault().unregister(this);
            pluginMenu.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On the home tab, Back first steps through the web page's history; the screen closes only
        // when there is none.
        if (viewpager.getCurrentItem() == 0 && homePageFragment.canWebGoBack()) {
            homePageFragment.goWebBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 首页网页的文件选择（DuckWebChromeClient 以本界面启动）
        if (requestCode == 1230) {
            // A cancelled or empty pick still clears the pending upload callbacks, so the web page
            // is not left waiting for a file.
            if (resultCode == RESULT_OK && data != null) {
                homePageFragment.handleFileResult(data);
            } else {
                homePageFragment.clearUploadCallbacks();
            }
        }
    }

    @OnClick(R.id.rl_duck_toolbar_content)
    public void toSiteMange() {
        startActivity(new Intent(this, DuckSiteManageActivity.class));
    }

    @OnClick(R.id.ll_duck_toolbar_mini_program)
    public void homePageMiniProgram() {
        // The popup is anchored to the bottom navigation.
        pluginMenu.show(bottomNavigation);
    }

    /**
     * 会话失效（IM 认证，action 4）：打开该站点的登录页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSiteEvent(BundleEvent event) {
        // Other actions are ignored. The site id comes from the event, not from this screen's
        // site, so a login page can open for any stored site.
        if (event.getAction() == 4) {
            Site sessionSite = SiteManager.getSite(event.getBundle().getLong("key_site_id"));
            SitePlugin loginPlugin = sessionSite == null ? null
                    : SitePluginManager.findPlugin(sessionSite.getRowId(), sessionSite.getLoginPluginId2());
            if (loginPlugin != null) {
                Intent intent = new Intent(this, DuckWebActivity.class);
                intent.putExtra("key_site", sessionSite);
                intent.putExtra("key_plugin", loginPlugin);
                intent.putExtra("key_web_load_type", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * 新消息（501）：更新本站点的未读数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImEvent(ImEvent event) {
        // Events for other sites are ignored.
        if (event.getAction() == 501 && site.getRowId() == event.getBundle().getLong("key_site_id")) {
            updateUnreadBadge();
        }
    }

    private void updateUnreadBadge() {
        // The presenter gives one unread total for the whole site; the badge text comes from
        // DuckRoomAdapter.unreadText, and the badge is hidden at zero.
        int unread = presenter.getSiteRoomUnread(site);
        unreadBadge.setText(DuckRoomAdapter.unreadText(unread));
        unreadBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 清空消息后（我的页）重新加载会话列表和未读数
     */
    public void resumeChatRoomFragment() {
        Bundle bundle = new Bundle();
        bundle.putLong("key_site_id", site.getRowId());
        // Posting instead of calling updateUnreadBadge lets every ImEvent subscriber, this screen
        // included, reload for this site.
        EventBus.getDefault().post(new ImEvent(501, bundle));
    }

    @Override
    public void onGetSiteConfigSuccess(Site site, boolean isForceUpdateStatus) {
        // Re-read from the database by row id, so the title and later presenter calls use the
        // stored copy, not the object passed in.
        this.site = SiteManager.getSite(site.getRowId());
        tvDuckToolbarTitle.setText(this.site.getName2());
    }

    /**
     * 站点密钥变了（站点已删除）或签名不对：回站点列表
     */
    @Override
    public void onGetSiteConfigUnVailed() {
        ToastUtils.showShort(R.string.duck_toast_site_key_changed);
        Site latest = SiteManager.getLatestSite();
        // The current site becomes the most recent stored site, or 0 when none exists, before the
        // site list opens.
        DuckChatApp.getInstance().setCurrentSiteId(latest == null ? 0L : latest.getRowId());
        toSiteMange();
        finish();
    }

    @Override
    public void onGetSiteConfigFailed() {
    }

    @Override
    public void loadPluginsSuccess() {
        presenter.loadPluginsFromCache(site);
    }

    @Override
    public void loadPluginsFailed(TaskException e) {
    }

    @Override
    public void onPushAuthSuccess() {
    }

    /**
     * 首页小程序：排第一个的；其余进小程序菜单
     */
    @Override
    public void loadPluginsFromCacheSuccess(List<SitePlugin> plugins, Site site) {
        pluginMenu.setSite(site);
        pluginMenu.setPlugins(plugins);
        // get(0) needs a non-empty list. If the home view already exists the plugin loads now;
        // otherwise the lifecycle callback in onCreate loads it when the view is created.
        homePlugin = plugins.get(0);
        if (homePageFragment.getView() != null) {
            homePageFragment.loadPlugin(homePlugin);
        }
    }

    @Override
    public void loadPluginsFromCacheEmpty() {
        pluginMenu.clearPlugins();
    }

    @Override
    public void onPluginSelected(SitePlugin plugin) {
        pluginMenu.dismiss();
        // Setting the selected item runs the navigation listener, which moves the pager to page 0
        // before the plugin loads.
        bottomNavigation.setSelectedItemId(R.id.duck_nav_home);
        homePageFragment.loadPlugin(plugin);
    }

    @Override
    public void onMenuDismissed() {
    }

    // 网页全屏视频（DuckWebChromeClient）

    public void hideTitleBar() {
        // Hides both bars so a full-screen web video has the window to itself; showTitleBar
        // reverses this.
        toolbar.setVisibility(View.GONE);
        bottomNavigation.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        toolbar.setVisibility(View.VISIBLE);
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    public void onFullViewAddView(View view) {
        // The video view goes into the full_video container, which is shown here and hidden again
        // by exitFullScreen.
        videoFullView.addView(view);
        videoFullView.setVisibility(View.VISIBLE);
    }

    public ViewGroup getFullViewContainer() {
        return videoFullView;
    }

    public void enterFullScreen() {
        // Only the window flag changes here; the bars are hidden separately by hideTitleBar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void exitFullScreen() {
        videoFullView.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
