/*
 * Wires DuckU2MsgWebNoticeViewHolder's container and web view fields to their layout ids and
 * clears them on unbind. unbind can run only once.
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

public class DuckU2MsgWebNoticeViewHolder_ViewBinding implements Unbinder {
    private DuckU2MsgWebNoticeViewHolder holder;

    @UiThread
    public DuckU2MsgWebNoticeViewHolder_ViewBinding(DuckU2MsgWebNoticeViewHolder holder, View source) {
        this.holder = holder;

        holder.llDuckMsgItemWebNoticeParent = Utils.findRequiredViewAsType(source, R.id.ll_duck_msg_item_web_notice_parent, "field 'llDuckMsgItemWebNoticeParent'", LinearLayout.class);
        holder.mWebView = Utils.findRequiredViewAsType(source, R.id.duck_item_msg_web_notice_app, "field 'mWebView'", MessageWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuckU2MsgWebNoticeViewHolder holder = this.holder;
        // A second unbind throws since the holder reference was cleared by the first.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.llDuckMsgItemWebNoticeParent = null;
        holder.mWebView = null;
    }
}
