/*
 * Fills the friend search activity's four view fields from the layout by id and clears them again
 * in unbind; no click handlers are wired, so nothing else needs undoing.
 */
package com.pelravan.zaly.activitys.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckSearchFriendActivity_ViewBinding implements Unbinder {
  private DuckSearchFriendActivity activity;

  @UiThread
  public DuckSearchFriendActivity_ViewBinding(DuckSearchFriendActivity activity, View source) {
    this.activity = activity;

    // A missing id or a view of another type throws here with an exception naming the field.
    activity.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.duckEtFriendSearch = Utils.findRequiredViewAsType(source, R.id.duck_et_friend_search, "field 'duckEtFriendSearch'", EditText.class);
    activity.duckRvFriendSearch = Utils.findRequiredViewAsType(source, R.id.duck_rv_friend_search, "field 'duckRvFriendSearch'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckSearchFriendActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the reference before the fields makes a second unbind throw at the check above.
    this.activity = null;

    activity.tvDuckToolbarTitle = null;
    activity.toolbar = null;
    activity.duckEtFriendSearch = null;
    activity.duckRvFriendSearch = null;
  }
}
