/*
 * Binds the member selection screen's title, toolbar, list and action button into the activity's
 * fields, and sends debounced button clicks to onViewClicked. The button is also kept in this
 * binder so unbind can drop its listener after the activity's fields are cleared. unbind throws if
 * called a second time.
 */
package com.pelravan.zaly.activitys.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.jcodecraeer.xrecyclerview.XRecyclerViewNoHeader;

public class DuckGroupMembersActivity_ViewBinding implements Unbinder {
  private DuckGroupMembersActivity target;

  /**
   * Kept so unbind can remove the button's listener, which captured the activity.
   */
  private View inviteView;

  @UiThread
  public DuckGroupMembersActivity_ViewBinding(DuckGroupMembersActivity target, View source) {
    this.target = target;

    View view;
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_duck_group_invite_friend, "field 'mRecyclerView'", XRecyclerViewNoHeader.class);
    // A raw lookup followed by a cast, because the untyped view is both stored and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_duck_group_invite_friend, "field 'btnDuckGroupInviteFriend' and method 'onViewClicked'");
    target.btnDuckGroupInviteFriend = Utils.castView(view, R.id.btn_duck_group_invite_friend, "field 'btnDuckGroupInviteFriend'", AppCompatButton.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupMembersActivity target = this.target;
    // The target is null after the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.mRecyclerView = null;
    target.btnDuckGroupInviteFriend = null;

    // Detaching the listener stops the button from keeping the activity reachable.
    inviteView.setOnClickListener(null);
    inviteView = null;
  }
}
