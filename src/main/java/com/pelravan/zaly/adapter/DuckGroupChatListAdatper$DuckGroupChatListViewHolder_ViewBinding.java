/*
 * Connects a DuckGroupChatListAdatper.DuckGroupChatListViewHolder to its row. The constructor
 * finds the avatar, name and content views inside source and stores them on the holder, and
 * unbind() nulls those fields again. Each lookup throws if its id is absent or the view is of
 * another class, and the quoted field name is used in that error.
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
 * Binds the group row's avatar, name and click area by id.
 */
public class DuckGroupChatListAdatper$DuckGroupChatListViewHolder_ViewBinding implements Unbinder {
  private DuckGroupChatListAdatper.DuckGroupChatListViewHolder target;

  @UiThread
  public DuckGroupChatListAdatper$DuckGroupChatListViewHolder_ViewBinding(DuckGroupChatListAdatper.DuckGroupChatListViewHolder target,
      View source) {
    this.target = target;

    target.ivDuckGroupListItemAvatar = Utils.findRequiredViewAsType(source, R.id.iv_duck_group_list_item_avatar, "field 'ivDuckGroupListItemAvatar'", ImageView.class);
    target.tvDuckGroupListItemName = Utils.findRequiredViewAsType(source, R.id.tv_duck_group_list_item_name, "field 'tvDuckGroupListItemName'", TextView.class);
    target.llDuckGroupListItemContent = Utils.findRequiredViewAsType(source, R.id.ll_duck_group_list_item_content, "field 'llDuckGroupListItemContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupChatListAdatper.DuckGroupChatListViewHolder target = this.target;
    // target doubles as the bound flag, so a second unbind() throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDuckGroupListItemAvatar = null;
    target.tvDuckGroupListItemName = null;
    target.llDuckGroupListItemContent = null;
  }
}
