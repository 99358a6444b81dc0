/*
 * Attaches the views of a sent group web-message row to the fields of a
 * DuckGroupMsgWebSendViewHolder, and later detaches them. The constructor looks up each view by id
 * inside the row's root view and assigns it to the matching holder field. unbind clears the same
 * eight fields, so it relies on the constructor having run and can succeed only once per binding.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.pelravan.zaly.widget.web.MessageWebView;

public class DuckGroupMsgWebSendViewHolder_ViewBinding implements Unbinder {
    private DuckGroupMsgWebSendViewHolder target;

    @UiThread
    public DuckGroupMsgWebSendViewHolder_ViewBinding(DuckGroupMsgWebSendViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing from the layout or the view
        // is not of the requested class. All eight ids must exist in the sent-row layout.
        target.duckMsgSendTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_time_tip, "field 'duckMsgSendTimeTip'", TextView.class);
        target.duckMsgSendItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_avatar, "field 'duckMsgSendItemAvatar'", ImageView.class);
        target.llDuckMsgItemWebSend = Utils.findRequiredViewAsType(source, R.id.ll_duck_msg_item_web_send, "field 'llDuckMsgItemWebSend'", CardView.class);
        target.duckMsgSendItemPb = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_pb, "field 'duckMsgSendItemPb'", ProgressBar.class);
        target.duckMsgSendItemFaile = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_faile, "field 'duckMsgSendItemFaile'", ImageView.class);
        target.duckMsgSendItemContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_content, "field 'duckMsgSendItemContent'", RelativeLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.duck_item_msg_web_send_app, "field 'mWebView'", MessageWebView.class);
        target.webStatusLogo = Utils.findRequiredViewAsType(source, R.id.duck_item_msg_web_send_logo, "field 'webStatusLogo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuckGroupMsgWebSendViewHolder target = this.target;
        // Clearing the stored target first makes a repeated unbind call throw rather than silently
        // redo the clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every view field to null removes the holder's references to the row's views
        // after unbinding.
        target.duckMsgSendTimeTip = null;
        target.duckMsgSendItemAvatar = null;
        target.llDuckMsgItemWebSend = null;
        target.duckMsgSendItemPb = null;
        target.duckMsgSendItemFaile = null;
        target.duckMsgSendItemContent = null;
        target.mWebView = null;
        target.webStatusLogo = null;
    }
}
