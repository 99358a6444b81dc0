/*
 * Connects MeFragment's fields and click handlers to the views of its inflated layout. The
 * constructor looks up each required view by id, stores typed views in the fragment's fields, and
 * attaches debouncing listeners that forward clicks to onViewClicked(View), onViewClicked(),
 * onClearMessage or onAppSettingClick. Views with listeners are also kept in private fields so
 * unbind can detach them. Unbind nulls both the fragment fields and these references, and it can
 * run only once.
 */
package com.pelravan.zaly.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  /**
   * References to the eight clickable views, kept only so unbind can remove their listeners.
   */
  private View appVersionView;
  private View shareSiteView;
  private View accountSafeView;
  private View quitSiteView;
  private View siteMuteView;
  private View settingView;
  private View clearMessageView;
  private View appSettingView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the
    // description string names the field in that error.
    target.ivFragmentMeAvatar = Utils.findRequiredViewAsType(source, R.id.iv_fragment_me_avatar, "field 'ivFragmentMeAvatar'", ImageView.class);
    target.tvFragmentMeUserName = Utils.findRequiredViewAsType(source, R.id.tv_fragment_me_user_name, "field 'tvFragmentMeUserName'", TextView.class);
    target.checkUpdataBubble = Utils.findRequiredViewAsType(source, R.id.iv_fragment_me_check_updata_bubble, "field 'checkUpdataBubble'", ImageView.class);
    target.checkUpdataVersionName = Utils.findRequiredViewAsType(source, R.id.tv_fragment_tv_check_updata_version_name, "field 'checkUpdataVersionName'", TextView.class);
    target.tvFragmentMeLoginName = Utils.findRequiredViewAsType(source, R.id.tv_fragment_me_login_name, "field 'tvFragmentMeLoginName'", TextView.class);
    View view;
    // A view that is both a field and a click target is found once, cast into the field, and then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.ll_fragment_me_app_version, "field 'llFragmentMeAppVersion' and method 'onViewClicked'");
    target.llFragmentMeAppVersion = Utils.castView(view, R.id.ll_fragment_me_app_version, "field 'llFragmentMeAppVersion'", LinearLayout.class);
    appVersionView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.stFragmentMeSiteMute = Utils.findRequiredViewAsType(source, R.id.st_fragment_me_site_mute, "field 'stFragmentMeSiteMute'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ll_fragment_me_share_site, "field 'llFragmentMeShareSite' and method 'onViewClicked'");
    target.llFragmentMeShareSite = Utils.castView(view, R.id.ll_fragment_me_share_site, "field 'llFragmentMeShareSite'", LinearLayout.class);
    shareSiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFragmentMeQuitSite = Utils.findRequiredViewAsType(source, R.id.tv_fragment_me_quit_site, "field 'tvFragmentMeQuitSite'", TextView.class);
    // The account-safety, quit, mute-row and clear-message views get listeners only; no fragment
    // field stores them.
    view = Utils.findRequiredView(source, R.id.ll_fragment_me_account_safe, "method 'onViewClicked'");
    accountSafeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fragment_me_quit_site, "method 'onViewClicked'");
    quitSiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fragment_me_site_mute, "method 'onViewClicked'");
    siteMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Forwards to the no-argument onViewClicked, which opens the user's own profile screen instead
    // of going through the id dispatcher.
    view = Utils.findRequiredView(source, R.id.rl_duck_me_setting, "method 'onViewClicked'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fragment_me_clear_message, "method 'onClearMessage'");
    clearMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fragment_me_app_setting, "method 'onAppSettingClick'");
    appSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAppSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Nulling target first means a repeated unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFragmentMeAvatar = null;
    target.tvFragmentMeUserName = null;
    target.checkUpdataBubble = null;
    target.checkUpdataVersionName = null;
    target.tvFragmentMeLoginName = null;
    target.llFragmentMeAppVersion = null;
    target.stFragmentMeSiteMute = null;
    target.llFragmentMeShareSite = null;
    target.tvFragmentMeQuitSite = null;

    // Each listener is removed before its reference is dropped, so the view stops forwarding
    // clicks to the fragment.
    appVersionView.setOnClickListener(null);
    appVersionView = null;
    shareSiteView.setOnClickListener(null);
    shareSiteView = null;
    accountSafeView.setOnClickListener(null);
    accountSafeView = null;
    quitSiteView.setOnClickListener(null);
    quitSiteView = null;
    siteMuteView.setOnClickListener(null);
    siteMuteView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    clearMessageView.setOnClickListener(null);
    clearMessageView = null;
    appSettingView.setOnClickListener(null);
    appSettingView = null;
  }
}
