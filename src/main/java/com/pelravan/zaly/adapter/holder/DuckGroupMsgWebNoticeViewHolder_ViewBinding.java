/*
 * Looks up the two views of a DuckGroupMsgWebNoticeViewHolder by id when ButterKnife.bind runs on
 * the holder, and clears them in unbind.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.pelravan.zaly.widget.web.MessageWebView;

public class DuckGroupMsgWebNoticeViewHolder_ViewBinding implements Unbinder {
  private DuckGroupMsgWebNoticeViewHolder target;

  @UiThread
  public DuckGroupMsgWebNoticeViewHolder_ViewBinding(DuckGroupMsgWebNoticeViewHolder target,
      View source) {
    this.target = target;

    // Both lookups throw if the id is absent or the view has another type.
    target.llDuckMsgItemWebNoticeParent = Utils.findRequiredViewAsType(source, R.id.ll_duck_msg_item_web_notice_parent, "field 'llDuckMsgItemWebNoticeParent'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.duck_item_msg_web_notice_app, "field 'mWebView'", MessageWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupMsgWebNoticeViewHolder target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDuckMsgItemWebNoticeParent = null;
    target.mWebView = null;
  }
}
