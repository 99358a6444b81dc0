/*
 * Binds the member list screen's title, toolbar and recycler view into the activity's fields. No
 * listeners are set here, so unbind only nulls those three fields and throws if called a second
 * time.
 */
package com.pelravan.zaly.activitys.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class DuckGroupMembersDetailActivity_ViewBinding implements Unbinder {
  private DuckGroupMembersDetailActivity target;

  @UiThread
  public DuckGroupMembersDetailActivity_ViewBinding(DuckGroupMembersDetailActivity target,
                                                    View source) {
    // Held until unbind, which nulls it to mark the bindings as cleared.
    this.target = target;

    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.duck_rv_group_members_detail, "field 'mRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupMembersDetailActivity target = this.target;
    // A second unbind finds the target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.mRecyclerView = null;
  }
}
