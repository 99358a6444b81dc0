/*
 * Connects the two views of a message-tip row to its holder's fields when constructed, and clears
 * them in unbind. Unbind can run only once, because a second call finds no target and throws.
 */
package com.pelravan.zaly.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class MessageTipAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MessageTipAdapter.ViewHolder target;

  @UiThread
  public MessageTipAdapter$ViewHolder_ViewBinding(MessageTipAdapter.ViewHolder target, View source) {
    this.target = target;

    // Finds this id under source and casts the view to TextView. If the view is missing, the
    // quoted field text goes into the error raised.
    target.itemMsgTipTv = Utils.findRequiredViewAsType(source, R.id.item_msg_tip_tv, "field 'itemMsgTipTv'", TextView.class);
    target.itemMsgTipContent = Utils.findRequiredViewAsType(source, R.id.item_msg_tip_content, "field 'itemMsgTipContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageTipAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemMsgTipTv = null;
    target.itemMsgTipContent = null;
  }
}
