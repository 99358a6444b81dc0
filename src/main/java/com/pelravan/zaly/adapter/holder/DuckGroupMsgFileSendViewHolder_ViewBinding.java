/*
 * Fills the seven view fields of a file send row from its inflated layout and empties them in
 * unbind. The card container is a support-library CardView, so the layout must use that class for
 * the content id. The constructor must get the row's root view; unbind must follow it once, and
 * only once.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckGroupMsgFileSendViewHolder_ViewBinding implements Unbinder {
  private DuckGroupMsgFileSendViewHolder target;

  @UiThread
  public DuckGroupMsgFileSendViewHolder_ViewBinding(DuckGroupMsgFileSendViewHolder target, View source) {
    this.target = target;

    // The progress bar and the failure icon come first here. Order does not matter, since each
    // lookup is independent, but a missing id aborts the constructor before the later fields are
    // set.
    target.duckMsgSendItemPb = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_pb, "field 'duckMsgSendItemPb'", ProgressBar.class);
    target.duckMsgSendItemFaile = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_faile, "field 'duckMsgSendItemFaile'", ImageView.class);
    target.duckMsgSendTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_time_tip, "field 'duckMsgSendTimeTip'", TextView.class);
    target.duckMsgSendItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_avatar, "field 'duckMsgSendItemAvatar'", ImageView.class);
    target.tvDuckMsgItemFileSendName = Utils.findRequiredViewAsType(source, R.id.tv_duck_msg_item_file_send_name, "field 'tvDuckMsgItemFileSendName'", TextView.class);
    target.tvDuckMsgItemFileSendSize = Utils.findRequiredViewAsType(source, R.id.tv_duck_msg_item_file_send_size, "field 'tvDuckMsgItemFileSendSize'", TextView.class);
    target.cvDuckMsgItemFileSendContent = Utils.findRequiredViewAsType(source, R.id.cv_duck_msg_item_file_send_content, "field 'cvDuckMsgItemFileSendContent'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target before clearing the fields is what turns a second unbind into an
    // IllegalStateException.
    DuckGroupMsgFileSendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any holder code that reads these fields sees null, so it must not run past
    // unbind.
    target.duckMsgSendItemPb = null;
    target.duckMsgSendItemFaile = null;
    target.duckMsgSendTimeTip = null;
    target.duckMsgSendItemAvatar = null;
    target.tvDuckMsgItemFileSendName = null;
    target.tvDuckMsgItemFileSendSize = null;
    target.cvDuckMsgItemFileSendContent = null;
  }
}
