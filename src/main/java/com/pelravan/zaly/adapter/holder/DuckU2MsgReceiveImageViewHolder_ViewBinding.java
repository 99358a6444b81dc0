/*
 * Connects the fields of DuckU2MsgReceiveImageViewHolder to the views in its item layout and later
 * clears them. Each of the six fields is found in source by id with findRequiredViewAsType, which
 * checks that the view exists and casts it, and unbind sets the same six fields back to null.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckU2MsgReceiveImageViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind so that a repeat call can be detected.
   */
  private DuckU2MsgReceiveImageViewHolder target;

  @UiThread
  public DuckU2MsgReceiveImageViewHolder_ViewBinding(DuckU2MsgReceiveImageViewHolder target,
      View source) {
    this.target = target;

    // The quoted field description is used only in the exception message when a view is missing or
    // has the wrong type.
    target.duckMsgReceiveTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_time_tip, "field 'duckMsgReceiveTimeTip'", TextView.class);
    target.duckMsgReceiveItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_avatar, "field 'duckMsgReceiveItemAvatar'", ImageView.class);
    target.duckMsgReceiveItemImage = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_image, "field 'duckMsgReceiveItemImage'", ImageView.class);
    target.duckMsgReceiveItemContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_content, "field 'duckMsgReceiveItemContent'", RelativeLayout.class);
    target.duckMsgReceiveItemName = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_name, "field 'duckMsgReceiveItemName'", TextView.class);
    target.tvMessageUserTag = Utils.findRequiredViewAsType(source, R.id.tv_message_user_tag, "field 'tvMessageUserTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckU2MsgReceiveImageViewHolder target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the holder's references to the item's views.
    target.duckMsgReceiveTimeTip = null;
    target.duckMsgReceiveItemAvatar = null;
    target.duckMsgReceiveItemImage = null;
    target.duckMsgReceiveItemContent = null;
    target.duckMsgReceiveItemName = null;
    target.tvMessageUserTag = null;
  }
}
