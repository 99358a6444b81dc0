/*
 * Shows the "me" screen for the site whose row id is stored under key_current_site_id. On each
 * resume it loads that site, asks the presenter for the user profile, and fills the name, avatar,
 * login name and mute switch from the locally stored user; onLoadUserProfileSuccess then refreshes
 * them with the presenter's profile. Clicks go through onViewClicked to the update check, site QR
 * sharing, the mute toggle, the account-safety plugin page and leaving the site. The site field is
 * shared by all handlers and stays null until onResume finds a site. Presenter callbacks write the
 * results locally and navigate: in OEM mode leaving a site reloads the site config, otherwise the
 * app switches to the latest site and opens site management.
 */
package com.pelravan.zaly.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckAppSettingActivity;
import com.pelravan.zaly.activitys.DuckShowQRCodeActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.activitys.user.DuckUserSelfActivity;
import com.pelravan.zaly.basic.BaseFragment;
import com.pelravan.zaly.basic.mvp.MePresenter;
import com.pelravan.zaly.basic.mvp.contract.MeContract;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

public class MeFragment extends BaseFragment<MeContract.View, MePresenter> implements MeContract.View {

    @BindView(R.id.iv_fragment_me_avatar)
    ImageView ivFragmentMeAvatar;
    @BindView(R.id.tv_fragment_me_user_name)
    TextView tvFragmentMeUserName;
    @BindView(R.id.tv_fragment_me_login_name)
    TextView tvFragmentMeLoginName;
    @BindView(R.id.ll_fragment_me_app_version)
    LinearLayout llFragmentMeAppVersion;
    @BindView(R.id.st_fragment_me_site_mute)
    Switch stFragmentMeSiteMute;
    @BindView(R.id.ll_fragment_me_share_site)
    LinearLayout llFragmentMeShareSite;
    @BindView(R.id.tv_fragment_me_quit_site)
    TextView tvFragmentMeQuitSite;
    @BindView(R.id.iv_fragment_me_check_updata_bubble)
    ImageView checkUpdataBubble;
    @BindView(R.id.tv_fragment_tv_check_updata_version_name)
    TextView checkUpdataVersionName;

    /**
     * Holds the binding created in onCreateView; onDestroyView unbinds it, which nulls every bound
     * view field.
     */
    Unbinder unbinder;

    /**
     * Current site, reloaded from SPUtils on every onResume and read by the click handlers,
     * dialogs and presenter callbacks; it is null when no site matches the stored id.
     */
    private Site site;
    /**
     * Locally stored user for the current site, replaced by the profile delivered to
     * onLoadUserProfileSuccess.
     */
    private SiteUser siteUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.duck_fragment_me, null);
        // Binding must run before refreshMenuVisibility, which writes to the bound layouts and
        // text views.
        unbinder = ButterKnife.bind(this, rootView);

        // 判断是否为OEM模式，如果是不显示“检测新版本”
        refreshMenuVisibility();
        return rootView;
    }


    /**
     * 刷新菜单可见性
     */
    private void refreshMenuVisibility() {
        // In OEM mode the version and share rows are hidden and the quit row shows the OEM logout
        // text. Otherwise both rows are shown and the update bubble is refreshed, so the update
        // label is only set outside OEM mode.
        if (DuckChatApp.getInstance().isOemMode()) {
            llFragmentMeAppVersion.setVisibility(View.GONE);
            llFragmentMeShareSite.setVisibility(View.GONE);
            tvFragmentMeQuitSite.setText(getString(R.string.duck_fragment_me_oem_loginout));
        } else {
            llFragmentMeAppVersion.setVisibility(View.VISIBLE);
            llFragmentMeShareSite.setVisibility(View.VISIBLE);
            tvFragmentMeQuitSite.setText(getString(R.string.duck_fragment_me_quit_site));
            refreshUpdateBubble();
        }
    }

    /**
     * 每次回到me页面，获取当前资料和站点管理情况
     */
    @Override
    public void onResume() {
        super.onResume();
        // The stored id defaults to 0 when the key is absent. If no site is found for the id, or
        // the presenter is not set yet, the method returns early and the views keep their previous
        // contents.
        long siteId = SPUtils.getInstance().getLong("key_current_site_id", 0L);
        site = SiteManager.getSite(siteId);
        if (site == null || presenter == null) {
            return;
        }
        // The presenter's result arrives through onLoadUserProfileSuccess; the local lookup below
        // fills the same three views from stored data.
        presenter.getUserProfile(site);
        siteUser = SiteUserRepository.findUser(site.getRowId(), site.getSiteUserId());

        // The switch mirrors the stored mute flag; onApiSiteMuteSuccess keeps the flag and the
        // switch in step after a toggle.
        stFragmentMeSiteMute.setChecked(site.isMute());


        if (siteUser != null) {
            tvFragmentMeUserName.setText(siteUser.getUserName());
            ImageLoader.loadAvatar(getActivity(), ivFragmentMeAvatar, siteUser.getAvatar(), site);
            tvFragmentMeLoginName.setText("ID：" + siteUser.getLoginName());
        }
    }

    private void refreshUpdateBubble() {
        // With no upgrade info, the bubble is hidden and the installed version name is shown.
        // Otherwise a newer version code, for example 12 against an installed 11, shows the bubble
        // and the new-version label followed by the upgrade's version name. An equal or lower code
        // falls back to the installed name.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo == null) {
            checkUpdataBubble.setVisibility(View.GONE);
            checkUpdataVersionName.setText(AppUtils.getAppVersionName());
            return;
        }

        if (upgradeInfo.versionCode > AppUtils.getAppVersionCode()) {
            // 显示新版本提示
            checkUpdataVersionName.setText(getString(R.string.duck_string_new_version) + upgradeInfo.versionName);
            checkUpdataBubble.setVisibility(View.VISIBLE);
        } else {
            checkUpdataBubble.setVisibility(View.GONE);
            checkUpdataVersionName.setText(AppUtils.getAppVersionName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the bound view fields and the click listeners that ButterKnife.bind attached in
        // onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_fragment_me_app_version, R.id.ll_fragment_me_share_site, R.id.ll_fragment_me_site_mute, R.id.ll_fragment_me_account_safe, R.id.ll_fragment_me_quit_site})
    public void onViewClicked(View view) {
        // Dispatches by view id; these five ids match the listeners wired to onViewClicked(View)
        // in MeFragment_ViewBinding.
        switch (view.getId()) {
            case R.id.ll_fragment_me_app_version:
                // 判断是否为OEM模式，如果是，不做检测新版本的处理
                if (DuckChatApp.getInstance().isOemMode()) {
                    break;
                }
                // Asks the Bugly upgrade module to check for a newer app version.
                Beta.checkUpgrade();    //检测新版本
                break;
            case R.id.ll_fragment_me_share_site:
                if (site == null) {
                    ToastUtils.showShort(getString(R.string.duck_toast_please_conn_site));
                    break;
                }
                // Hands the current site to the QR screen under key_site.
                Intent intent = new Intent(getActivity(), DuckShowQRCodeActivity.class);
                intent.putExtra("key_site", site);
                intent.putExtra("key_qr_type", 0);
                startActivity(intent);
                break;
            case R.id.ll_fragment_me_site_mute:
                // Passes the opposite of the switch's current state as the wanted mute value. The
                // switch itself is flipped only in onApiSiteMuteSuccess, so a failed request
                // leaves it as it was.
                presenter.setSiteSoundOff(site, !stFragmentMeSiteMute.isChecked());
                break;
            case R.id.ll_fragment_me_account_safe:
                if (site == null) {
                    ToastUtils.showShort(getString(R.string.duck_toast_please_conn_site));
                    break;
                }
                // Looks up the site's account-safety plugin by site row id and plugin id; if none
                // is stored, the click does nothing.
                SitePlugin plugin = SitePluginManager.findPlugin(site.getRowId(), site.getAccountSafePluginId());
                if (plugin == null) {
                    break;
                }
                Intent webIntent = new Intent(getActivity(), DuckWebActivity.class);
                webIntent.putExtra("key_plugin", plugin);
                webIntent.putExtra("key_web_load_type", 1);
                webIntent.putExtra("key_site", site);
                startActivity(webIntent);
                break;
            case R.id.ll_fragment_me_quit_site:
                showConfirmDialog(getString(R.string.duck_dialog_quit_this_site_ensure),
                        getString(R.string.duck_dialog_ensure),
                        getString(R.string.duck_dialog_cancel), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only the positive button asks the presenter to remove the site;
                                // either button closes the dialog.
                                if (which == DialogAction.POSITIVE) {
                                    // 退出站点
                                    presenter.removeSite(site);
                                }
                                dialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 进入“我”的个人资料界面
     */
    @OnClick(R.id.rl_duck_me_setting)
    public void onViewClicked() {
        // Passes this.site, which is still null if onResume found no site.
        Intent intent = new Intent(getActivity(), DuckUserSelfActivity.class);
        intent.putExtra("key_site", this.site);
        startActivity(intent);
    }

    @Override
    public void onLoadUserProfileSuccess(SiteUser siteUser) {
        // The presenter's profile replaces the local user and is written to the same three views
        // that onResume fills.
        this.siteUser = siteUser;

        tvFragmentMeUserName.setText(this.siteUser.getUserName());
        ImageLoader.loadAvatar(getActivity(), ivFragmentMeAvatar, this.siteUser.getAvatar(), site);
        tvFragmentMeLoginName.setText("ID：" + this.siteUser.getLoginName());
    }

    @Override
    public void onApiSiteMuteSuccess() {
        // 先获取switch的当前状态，再进行修改
        site.setMute(!stFragmentMeSiteMute.isChecked());
        SiteManager.saveSite(site, false);
        stFragmentMeSiteMute.setChecked(!stFragmentMeSiteMute.isChecked());
    }

    @Override
    public void onApiSiteMuteFailed(TaskException exception) {
        ToastUtils.showShort(getString(R.string.duck_toast_set_site_mute_failed));
    }

    /**
     * 退出站点/退出OEM站点
     */
    @Override
    public void onLoginOutSuccess() {
        if (DuckChatApp.getInstance().isOemMode()) {
            // 在OEM模式下，单独获取一次site
            long currSiteId = SPUtils.getInstance().getLong("key_current_site_id", 0L);
            site = SiteManager.getSite(currSiteId);
            presenter.onOemGetSiteConfig(site.getSiteAddress());
        } else {
            // Makes the most recent remaining site current, or id 0 when none is left, then opens
            // site management and finishes the host activity.
            Site site = SiteManager.getLatestSite();
            if (site != null) {
                DuckChatApp.getInstance().setCurrentSiteId(site.getRowId());
            } else {
                DuckChatApp.getInstance().setCurrentSiteId(0L);
            }
            // 跳转到站点管理页面
            startActivity(new Intent(getActivity(), DuckSiteManageActivity.class));
            getActivity().finish();
        }
    }

    /**
     * 获取站点配置成功后的回调处理
     */
    @Override
    public void onGetSiteConfigSuccess(Site site, SitePlugin plugin) {
        // Opens the plugin web page with request code 1008, which onActivityResult checks for.
        Intent intent = new Intent(getActivity(), DuckWebActivity.class);
        intent.putExtra("key_plugin", plugin);
        intent.putExtra("key_site", site);
        intent.putExtra("key_web_load_type", 1);
        startActivityForResult(intent, 1008);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (Activity.RESULT_CANCELED) for request 1008 finishes the host
        // activity.
        if (1008 == requestCode && resultCode == 0) {
            getActivity().finish();
        } else if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            site = this.site;
        }
    }

    @OnClick(R.id.ll_fragment_me_clear_message)
    public void onClearMessage() {
        // 清除本地消息记录，两个库都要删除，会话也一起删除
        showConfirmDialog(getString(R.string.duck_dialog_clear_message_notice),
                getString(R.string.duck_dialog_ensure),
                getString(R.string.duck_dialog_cancel), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Needs the positive button and a loaded site. It deletes that site's
                        // messages, group messages and rooms, then refreshes the chat room
                        // fragment; the cast requires the host to be a DuckActivity.
                        if (which == DialogAction.POSITIVE && site != null) {
                            SiteMessageRepository.deleteMessagesOfSite(site.getRowId());
                            SiteGroupMessageManager.deleteAllOfSite(site.getRowId());
                            SiteRoomManager.deleteAllOfSite(site.getRowId());
                            ((DuckActivity) getActivity()).resumeChatRoomFragment();
                        }
                    }
                });
    }

    /**
     * 进入系统设置界面
     */
    @OnClick(R.id.ll_fragment_me_app_setting)
    public void onAppSettingClick() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DuckAppSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onGetSiteConfigFailed(String errorCode, String errorInfo) {
    }

}
