/*
 * Binds a notice row's text view and its LinearLayout container into the holder, and clears both
 * in unbind, which may run once.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckGroupNoticeViewHolder_ViewBinding implements Unbinder {
  private DuckGroupNoticeViewHolder target;

  @UiThread
  public DuckGroupNoticeViewHolder_ViewBinding(DuckGroupNoticeViewHolder target, View source) {
    this.target = target;

    // Throws if source has no view with this id or it is not a TextView.
    target.tvMessageNoticeTxt = Utils.findRequiredViewAsType(source, R.id.tv_message_notice_txt, "field 'tvMessageNoticeTxt'", TextView.class);
    target.messageItemContent = Utils.findRequiredViewAsType(source, R.id.message_item_content, "field 'messageItemContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupNoticeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageNoticeTxt = null;
    target.messageItemContent = null;
  }
}
