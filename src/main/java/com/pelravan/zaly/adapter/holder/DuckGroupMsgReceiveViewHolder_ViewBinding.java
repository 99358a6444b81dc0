/*
 * Connects the text holder's view fields to the views in its row layout and releases them later.
 * The constructor finds each view by id in source and assigns it to target. unbind clears the
 * target reference and then every field. A second call throws IllegalStateException because target
 * is already null.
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

public class DuckGroupMsgReceiveViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is the only state used to reject a repeated unbind.
     */
    private DuckGroupMsgReceiveViewHolder target;

    @UiThread
    public DuckGroupMsgReceiveViewHolder_ViewBinding(DuckGroupMsgReceiveViewHolder target,
                                                     View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has another type, naming
        // the field in the error, so a layout mismatch fails when the holder is created.
        target.duckMsgReceiveTimeTip = Utils.findRequiredViewAsType(source,
                R.id.duck_msg_receive_time_tip, "field 'duckMsgReceiveTimeTip'", TextView.class);
        target.duckMsgReceiveItemAvatar = Utils.findRequiredViewAsType(source,
                R.id.duck_msg_receive_item_avatar, "field 'duckMsgReceiveItemAvatar'",
                ImageView.class);
        target.duckMsgReceiveItemTxt = Utils.findRequiredViewAsType(source,
                R.id.duck_msg_receive_item_txt, "field 'duckMsgReceiveItemTxt'", TextView.class);
        target.duckMsgReceiveItemContent = Utils.findRequiredViewAsType(source,
                R.id.duck_msg_receive_item_content, "field 'duckMsgReceiveItemContent'",
                RelativeLayout.class);
        target.duckMsgReceiveItemName = Utils.findRequiredViewAsType(source,
                R.id.duck_msg_receive_item_name, "field 'duckMsgReceiveItemName'",
                TextView.class);
        target.tvMessageUserTag = Utils.findRequiredViewAsType(source,
                R.id.tv_message_user_tag, "field 'tvMessageUserTag'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local first, because the field is cleared before the views are released.
        DuckGroupMsgReceiveViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing every field drops the holder's references to the row's views.
        target.duckMsgReceiveTimeTip = null;
        target.duckMsgReceiveItemAvatar = null;
        target.duckMsgReceiveItemTxt = null;
        target.duckMsgReceiveItemContent = null;
        target.duckMsgReceiveItemName = null;
        target.tvMessageUserTag = null;
    }
}
