/*
 * Wires DuckU2MsgSendViewHolder's view fields, including the progress bar and failure icon, to
 * their layout ids and clears them on unbind. All lookups happen in the constructor. unbind may
 * run once.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckU2MsgSendViewHolder_ViewBinding implements Unbinder {
  private DuckU2MsgSendViewHolder holder;

  @UiThread
  public DuckU2MsgSendViewHolder_ViewBinding(DuckU2MsgSendViewHolder holder, View source) {
    this.holder = holder;

    holder.duckMsgSendTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_time_tip, "field 'duckMsgSendTimeTip'", TextView.class);
    holder.duckMsgSendItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_avatar, "field 'duckMsgSendItemAvatar'", ImageView.class);
    holder.duckMsgSendItemTxt = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_txt, "field 'duckMsgSendItemTxt'", TextView.class);
    holder.duckMsgSendItemContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_content, "field 'duckMsgSendItemContent'", RelativeLayout.class);
    holder.pb = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_pb, "field 'pb'", ProgressBar.class);
    holder.duckMsgSendItemFaile = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_faile, "field 'duckMsgSendItemFaile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckU2MsgSendViewHolder holder = this.holder;
    // Calling unbind twice throws because the first call already set the holder to null.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Every field set in the constructor is nulled here, so the holder no longer references the
    // row's views.
    holder.duckMsgSendTimeTip = null;
    holder.duckMsgSendItemAvatar = null;
    holder.duckMsgSendItemTxt = null;
    holder.duckMsgSendItemContent = null;
    holder.pb = null;
    holder.duckMsgSendItemFaile = null;
  }
}
