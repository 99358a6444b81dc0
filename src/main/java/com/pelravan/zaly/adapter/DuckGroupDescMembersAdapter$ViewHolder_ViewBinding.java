/*
 * Connects a DuckGroupDescMembersAdapter.ViewHolder to its member cell. The constructor finds the
 * avatar, name and content views in source and writes them into the holder, and unbind() nulls
 * them so the holder stops referencing the views. A missing id or a view of the wrong class makes
 * the lookup throw, naming the field.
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
 * Binds the member cell's avatar, name and click area by id.
 */
public class DuckGroupDescMembersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DuckGroupDescMembersAdapter.ViewHolder target;

  @UiThread
  public DuckGroupDescMembersAdapter$ViewHolder_ViewBinding(DuckGroupDescMembersAdapter.ViewHolder target, View source) {
    this.target = target;

    target.membersAvatar = Utils.findRequiredViewAsType(source, R.id.duck_item_iv_group_desc_members_avatar, "field 'membersAvatar'", ImageView.class);
    target.membersName = Utils.findRequiredViewAsType(source, R.id.duck_item_tv_group_desc_members_name, "field 'membersName'", TextView.class);
    target.membersContent = Utils.findRequiredViewAsType(source, R.id.duck_item_ll_group_desc_members_content, "field 'membersContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupDescMembersAdapter.ViewHolder target = this.target;
    // A null target means the bindings were already cleared, so calling unbind() twice is an
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.membersAvatar = null;
    target.membersName = null;
    target.membersContent = null;
  }
}
