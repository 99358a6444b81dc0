/*
 * Binds the six views of an image send row, from time tip to failure icon, into the holder and
 * releases them in unbind. Source must be the row's inflated view, and unbind is allowed once per
 * binding.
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

public class DuckGroupMsgSendImageViewHolder_ViewBinding implements Unbinder {
  private DuckGroupMsgSendImageViewHolder target;

  @UiThread
  public DuckGroupMsgSendImageViewHolder_ViewBinding(DuckGroupMsgSendImageViewHolder target, View source) {
    this.target = target;

    target.duckMsgSendTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_time_tip, "field 'duckMsgSendTimeTip'", TextView.class);
    target.duckMsgSendItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_avatar, "field 'duckMsgSendItemAvatar'", ImageView.class);
    target.duckMsgSendItemContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_content, "field 'duckMsgSendItemContent'", RelativeLayout.class);
    // The field is named pb while the id is duck_msg_send_item_pb. Any missing-view error
    // therefore names field 'pb', not the id.
    target.pb = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_pb, "field 'pb'", ProgressBar.class);
    target.duckMsgSendItemImage = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_image, "field 'duckMsgSendItemImage'", ImageView.class);
    target.duckMsgSendItemFaile = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_faile, "field 'duckMsgSendItemFaile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The stored target decides whether unbind may proceed; a null here means this binding already
    // ran unbind.
    DuckGroupMsgSendImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duckMsgSendTimeTip = null;
    target.duckMsgSendItemAvatar = null;
    target.duckMsgSendItemContent = null;
    target.pb = null;
    target.duckMsgSendItemImage = null;
    target.duckMsgSendItemFaile = null;
  }
}
