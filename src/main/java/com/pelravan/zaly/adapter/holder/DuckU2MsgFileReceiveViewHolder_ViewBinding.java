/*
 * Connects the fields of DuckU2MsgFileReceiveViewHolder to the views in its item layout, then
 * releases them again. The constructor resolves each id inside source with ButterKnife's
 * findRequiredViewAsType, which checks that the view exists and casts it to the field's type.
 * unbind reverses this by clearing the same seven fields.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckU2MsgFileReceiveViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which also marks the bindings as released.
   */
  private DuckU2MsgFileReceiveViewHolder target;

  @UiThread
  public DuckU2MsgFileReceiveViewHolder_ViewBinding(DuckU2MsgFileReceiveViewHolder target,
      View source) {
    this.target = target;

    // The quoted field description appears only in the exception message when the id is missing
    // from source or has the wrong view type.
    target.duckMsgReceiveTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_time_tip, "field 'duckMsgReceiveTimeTip'", TextView.class);
    target.duckMsgReceiveItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_avatar, "field 'duckMsgReceiveItemAvatar'", ImageView.class);
    target.duckMsgReceiveItemName = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_name, "field 'duckMsgReceiveItemName'", TextView.class);
    target.tvDuckMsgItemFileReceiveName = Utils.findRequiredViewAsType(source, R.id.tv_duck_msg_item_file_receive_name, "field 'tvDuckMsgItemFileReceiveName'", TextView.class);
    target.tvDuckMsgItemFileReceiveSize = Utils.findRequiredViewAsType(source, R.id.tv_duck_msg_item_file_receive_size, "field 'tvDuckMsgItemFileReceiveSize'", TextView.class);
    target.cvDuckMsgItemFileReceiveContent = Utils.findRequiredViewAsType(source, R.id.cv_duck_msg_item_file_receive_content, "field 'cvDuckMsgItemFileReceiveContent'", CardView.class);
    target.tvMessageUserTag = Utils.findRequiredViewAsType(source, R.id.tv_message_user_tag, "field 'tvMessageUserTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckU2MsgFileReceiveViewHolder target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the item's views.
    target.duckMsgReceiveTimeTip = null;
    target.duckMsgReceiveItemAvatar = null;
    target.duckMsgReceiveItemName = null;
    target.tvDuckMsgItemFileReceiveName = null;
    target.tvDuckMsgItemFileReceiveSize = null;
    target.cvDuckMsgItemFileReceiveContent = null;
    target.tvMessageUserTag = null;
  }
}
