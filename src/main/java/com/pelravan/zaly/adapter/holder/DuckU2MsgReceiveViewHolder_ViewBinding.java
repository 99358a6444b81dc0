/*
 * Wires each view field of DuckU2MsgReceiveViewHolder to its layout view by id and clears them
 * again on unbind. The constructor does all lookups at once. unbind is allowed once only.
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

public class DuckU2MsgReceiveViewHolder_ViewBinding implements Unbinder {
  private DuckU2MsgReceiveViewHolder holder;

  @UiThread
  public DuckU2MsgReceiveViewHolder_ViewBinding(DuckU2MsgReceiveViewHolder holder, View source) {
    this.holder = holder;

    holder.duckMsgReceiveTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_time_tip, "field 'duckMsgReceiveTimeTip'", TextView.class);
    holder.duckMsgReceiveItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_avatar, "field 'duckMsgReceiveItemAvatar'", ImageView.class);
    holder.duckMsgReceiveItemTxt = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_txt, "field 'duckMsgReceiveItemTxt'", TextView.class);
    holder.duckMsgReceiveItemContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_content, "field 'duckMsgReceiveItemContent'", RelativeLayout.class);
    holder.duckMsgReceiveItemName = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_name, "field 'duckMsgReceiveItemName'", TextView.class);
    holder.tvMessageUserTag = Utils.findRequiredViewAsType(source, R.id.tv_message_user_tag, "field 'tvMessageUserTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckU2MsgReceiveViewHolder holder = this.holder;
    // A second unbind finds the holder already nulled and throws instead of silently doing
    // nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped before the fields are cleared, so even a later throw cannot
    // leave this binding pointing at it.
    this.holder = null;

    // Nulling each field releases the views; any bind call on the holder after this would
    // dereference null.
    holder.duckMsgReceiveTimeTip = null;
    holder.duckMsgReceiveItemAvatar = null;
    holder.duckMsgReceiveItemTxt = null;
    holder.duckMsgReceiveItemContent = null;
    holder.duckMsgReceiveItemName = null;
    holder.tvMessageUserTag = null;
  }
}
