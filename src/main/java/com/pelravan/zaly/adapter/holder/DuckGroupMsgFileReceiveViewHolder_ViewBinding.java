/*
 * Connects each view field of the file receive holder to its view in the row, and later releases
 * them. All seven ids are looked up in source with Utils.findRequiredViewAsType, which fails when
 * the view is absent or of another type. unbind drops the target reference first, then nulls each
 * field; calling it twice throws IllegalStateException.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckGroupMsgFileReceiveViewHolder_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a repeated unbind is detected.
     */
    private DuckGroupMsgFileReceiveViewHolder target;

    @UiThread
    public DuckGroupMsgFileReceiveViewHolder_ViewBinding(DuckGroupMsgFileReceiveViewHolder target, View source) {
        this.target = target;

        target.duckMsgReceiveTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_time_tip,
                "field 'duckMsgReceiveTimeTip'", TextView.class);
        target.duckMsgReceiveItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_avatar,
                "field 'duckMsgReceiveItemAvatar'", ImageView.class);
        target.duckMsgReceiveItemName = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_name,
                "field 'duckMsgReceiveItemName'", TextView.class);
        target.tvDuckMsgItemFileReceiveName = Utils.findRequiredViewAsType(source, R.id.tv_duck_msg_item_file_receive_name,
                "field 'tvDuckMsgItemFileReceiveName'", TextView.class);
        target.tvDuckMsgItemFileReceiveSize = Utils.findRequiredViewAsType(source, R.id.tv_duck_msg_item_file_receive_size,
                "field 'tvDuckMsgItemFileReceiveSize'", TextView.class);
        // The view with this id must be a CardView or a subclass, since it is cast to that type.
        target.cvDuckMsgItemFileReceiveContent = Utils.findRequiredViewAsType(source, R.id.cv_duck_msg_item_file_receive_content,
                "field 'cvDuckMsgItemFileReceiveContent'", CardView.class);
        target.tvMessageUserTag = Utils.findRequiredViewAsType(source, R.id.tv_message_user_tag,
                "field 'tvMessageUserTag'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared, so the holder's fields can still be
        // nulled through it.
        DuckGroupMsgFileReceiveViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.duckMsgReceiveTimeTip = null;
        target.duckMsgReceiveItemAvatar = null;
        target.duckMsgReceiveItemName = null;
        target.tvDuckMsgItemFileReceiveName = null;
        target.tvDuckMsgItemFileReceiveSize = null;
        target.cvDuckMsgItemFileReceiveContent = null;
        target.tvMessageUserTag = null;

    }
}
