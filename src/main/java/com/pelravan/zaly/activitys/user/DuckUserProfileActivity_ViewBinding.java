/*
 * Wires DuckUserProfileActivity's view fields and click handlers to the views of its inflated
 * layout. The constructor finds each view by id inside source, casts it to the field's type and
 * stores it on the target. Views with a click handler are also kept in private fields and given a
 * DebouncingOnClickListener that forwards to the matching activity method. unbind reverses this by
 * clearing the target's fields and removing every listener it set, and it may run only once.
 */
package com.pelravan.zaly.activitys.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckUserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DuckUserProfileActivity target;

  /**
   * Clickable views are held here, apart from the target's fields, so that unbind can later remove
   * their listeners.
   */
  private View avatarView;

  private View changeNicknameView;

  private View showQrView;

  private View deleteView;

  private View addView;

  private View muteView;

  private View sendView;

  /**
   * These two have no field on the activity, so these references are the only ones kept for them.
   */
  private View clearMessageView;

  private View customContentView;

  @UiThread
  public DuckUserProfileActivity_ViewBinding(final DuckUserProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from source or the view has another type,
    // and the quoted description names the field or method in that error.
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The avatar is looked up once as a plain View, cast for the field, and then reused as the
    // click target.
    view = Utils.findRequiredView(source, R.id.iv_user_profile_avatar, "field 'ivUserProfileAvatar' and method 'onViewClicked'");
    target.ivUserProfileAvatar = Utils.castView(view, R.id.iv_user_profile_avatar, "field 'ivUserProfileAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the no-argument onViewClicked overload, which opens the avatar screen instead of
        // going through the id switch.
        target.onViewClicked();
      }
    });
    target.tvUserProfileName = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_name, "field 'tvUserProfileName'", TextView.class);
    target.tvUserProfileNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_nickname, "field 'tvUserProfileNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_profile_change_nickname, "field 'llUserProfileChangeNickname' and method 'onViewClicked'");
    target.llUserProfileChangeNickname = Utils.castView(view, R.id.ll_user_profile_change_nickname, "field 'llUserProfileChangeNickname'", LinearLayout.class);
    changeNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The five row handlers all pass the clicked view, so onViewClicked(View) can choose its
        // action from the view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_profile_show_qr, "field 'llUserProfileShowQr' and method 'onViewClicked'");
    target.llUserProfileShowQr = Utils.castView(view, R.id.ll_user_profile_show_qr, "field 'llUserProfileShowQr'", LinearLayout.class);
    showQrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.swUserProfileMute = Utils.findRequiredViewAsType(source, R.id.sw_user_profile_mute, "field 'swUserProfileMute'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ll_user_profile_delete, "field 'llUserProfileDelete' and method 'onViewClicked'");
    target.llUserProfileDelete = Utils.castView(view, R.id.ll_user_profile_delete, "field 'llUserProfileDelete'", LinearLayout.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_profile_add, "field 'llUserProfileAdd' and method 'onViewClicked'");
    target.llUserProfileAdd = Utils.castView(view, R.id.ll_user_profile_add, "field 'llUserProfileAdd'", LinearLayout.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_profile_mute, "field 'llUserProfileMute' and method 'onViewClicked'");
    target.llUserProfileMute = Utils.castView(view, R.id.ll_user_profile_mute, "field 'llUserProfileMute'", LinearLayout.class);
    muteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_user_profile_send, "field 'btnUserProfileSend' and method 'onSendMessageClicl'");
    target.btnUserProfileSend = Utils.castView(view, R.id.btn_user_profile_send, "field 'btnUserProfileSend'", AppCompatButton.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendMessageClicl();
      }
    });
    target.tvUserProfileOwnerTag = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_owner_tag, "field 'tvUserProfileOwnerTag'", TextView.class);
    target.tvUserProfileUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_user_id, "field 'tvUserProfileUserId'", TextView.class);
    // Looked up only to attach a click handler; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.ll_user_profile_clear_message, "method 'onClearU2Message'");
    clearMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearU2Message();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_profile_content, "method 'onUserProfileCustomClick'");
    customContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserProfileCustomClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckUserProfileActivity target = this.target;
    // Reads target into a local first so the check fails on a repeated call instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the rest, so any later unbind call hits the check above.
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.ivUserProfileAvatar = null;
    target.tvUserProfileName = null;
    target.tvUserProfileNickname = null;
    target.llUserProfileChangeNickname = null;
    target.llUserProfileShowQr = null;
    target.swUserProfileMute = null;
    target.llUserProfileDelete = null;
    target.llUserProfileAdd = null;
    target.llUserProfileMute = null;
    target.btnUserProfileSend = null;
    target.tvUserProfileOwnerTag = null;
    target.tvUserProfileUserId = null;

    // Detaching listeners drops the anonymous listener objects, which hold the final target, from
    // the views.
    avatarView.setOnClickListener(null);
    avatarView = null;
    changeNicknameView.setOnClickListener(null);
    changeNicknameView = null;
    showQrView.setOnClickListener(null);
    showQrView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    addView.setOnClickListener(null);
    addView = null;
    muteView.setOnClickListener(null);
    muteView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    clearMessageView.setOnClickListener(null);
    clearMessageView = null;
    customContentView.setOnClickListener(null);
    customContentView = null;
  }
}
