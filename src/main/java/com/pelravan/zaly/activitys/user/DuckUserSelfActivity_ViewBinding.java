/*
 * Binds the user-profile activity's toolbar title, toolbar and list fields to their views in a
 * given root view, and sets them back to null on unbind.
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

public class DuckUserSelfActivity_ViewBinding implements Unbinder {
  private DuckUserSelfActivity target;

  @UiThread
  public DuckUserSelfActivity_ViewBinding(DuckUserSelfActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the view is missing or of the wrong type.
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.duckRvUserSelf = Utils.findRequiredViewAsType(source, R.id.duck_rv_user_self, "field 'duckRvUserSelf'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckUserSelfActivity target = this.target;
    // A second unbind throws; target is cleared before the fields so this binding keeps no
    // reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.duckRvUserSelf = null;
  }
}
