/*
 * Connects DuckSearchListAdapter.ViewHolder to a search result row. The constructor finds the
 * content area, avatar and name in source and stores them on the holder, and unbind() nulls them.
 * DuckSearchAdapter reads these three fields when it binds friend and group rows. A lookup throws
 * when an id is missing or the view has another class.
 */
package com.pelravan.zaly.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

/**
 * Binds the search result row's click area, avatar and name by id.
 */
public class DuckSearchListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DuckSearchListAdapter.ViewHolder target;

  @UiThread
  public DuckSearchListAdapter$ViewHolder_ViewBinding(DuckSearchListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.duckItemSearchFriendContent = Utils.findRequiredViewAsType(source, R.id.duck_item_search_friend_content, "field 'duckItemSearchFriendContent'", LinearLayout.class);
    target.duckItemSearchFriendAvatar = Utils.findRequiredViewAsType(source, R.id.duck_item_search_friend_avatar, "field 'duckItemSearchFriendAvatar'", ImageView.class);
    target.duckItemSearchFriendName = Utils.findRequiredViewAsType(source, R.id.duck_item_search_friend_name, "field 'duckItemSearchFriendName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckSearchListAdapter.ViewHolder target = this.target;
    // Clearing target marks the binding as released, so unbind() works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duckItemSearchFriendContent = null;
    target.duckItemSearchFriendAvatar = null;
    target.duckItemSearchFriendName = null;
  }
}
