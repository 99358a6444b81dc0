/*
 * Attaches the views of a received group web-message row to the fields of a
 * DuckGroupMsgWebReceiveViewHolder, and later detaches them. The constructor looks up each view by
 * id inside the row's root view and stores it on the holder. unbind clears the same eight fields,
 * so it relies on the constructor having run and can succeed only once for each binding.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;
import com.pelravan.zaly.widget.web.MessageWebView;

public class DuckGroupMsgWebReceiveViewHolder_ViewBinding implements Unbinder {
    private DuckGroupMsgWebReceiveViewHolder target;

    @UiThread
    public DuckGroupMsgWebReceiveViewHolder_ViewBinding(DuckGroupMsgWebReceiveViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing from the layout or the view
        // is not of the requested class. The row layout must therefore contain all eight ids.
        target.duckMsgReceiveTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_time_tip, "field 'duckMsgReceiveTimeTip'", TextView.class);
        target.duckMsgReceiveItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_avatar, "field 'duckMsgReceiveItemAvatar'", ImageView.class);
        target.llDuckMsgItemWebReceive = Utils.findRequiredViewAsType(source, R.id.ll_duck_msg_item_web_receive, "field 'llDuckMsgItemWebReceive'", CardView.class);
        target.webStatusLogo = Utils.findRequiredViewAsType(source, R.id.duck_item_msg_web_send_logo, "field 'webStatusLogo'", ImageView.class);
        target.duckMsgReceiveItemContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_content, "field 'duckMsgReceiveItemContent'", RelativeLayout.class);
        target.duckMsgReceiveItemName = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_name, "field 'duckMsgReceiveItemName'", TextView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.duck_item_msg_web_receive_app, "field 'mWebView'", MessageWebView.class);
        target.tvMessageUserTag = Utils.findRequiredViewAsType(source, R.id.tv_message_user_tag, "field 'tvMessageUserTag'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuckGroupMsgWebReceiveViewHolder target = this.target;
        // Clearing the stored target before touching the fields makes a second unbind call throw
        // instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every view field to null removes the holder's references to the row's views once
        // bindings are cleared.
        target.duckMsgReceiveTimeTip = null;
        target.duckMsgReceiveItemAvatar = null;
        target.llDuckMsgItemWebReceive = null;
        target.webStatusLogo = null;
        target.duckMsgReceiveItemContent = null;
        target.duckMsgReceiveItemName = null;
        target.mWebView = null;
        target.tvMessageUserTag = null;
    }
}
