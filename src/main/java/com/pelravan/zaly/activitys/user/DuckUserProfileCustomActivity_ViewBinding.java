/*
 * Wires DuckUserProfileCustomActivity's toolbar title, toolbar and RecyclerView fields to views
 * found by id in source, and clears them again in unbind. No click listeners are set, so unbind
 * only nulls the three fields, and a second call throws because target is already null.
 */
package com.pelravan.zaly.activitys.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckUserProfileCustomActivity_ViewBinding implements Unbinder {
  private DuckUserProfileCustomActivity target;

  @UiThread
  public DuckUserProfileCustomActivity_ViewBinding(DuckUserProfileCustomActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view there has another type.
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.duckRvUserProfileCustom = Utils.findRequiredViewAsType(source, R.id.duck_rv_user_profile_custom, "field 'duckRvUserProfileCustom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckUserProfileCustomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.duckRvUserProfileCustom = null;
  }
}
