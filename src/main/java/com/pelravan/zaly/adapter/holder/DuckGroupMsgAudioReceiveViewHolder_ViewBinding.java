/*
 * Connects each view field of the audio receive holder to its view in the row layout, and later
 * releases them. The constructor looks up all nine ids in source with
 * Utils.findRequiredViewAsType, which fails on a missing view or a wrong type. A layout lacking
 * any of these ids therefore cannot be bound. unbind clears the stored target first, then nulls
 * each field, and a second call throws IllegalStateException.
 */
package com.pelravan.zaly.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckGroupMsgAudioReceiveViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this also marks that the bindings are already cleared.
     */
    private DuckGroupMsgAudioReceiveViewHolder target;

    @UiThread
    public DuckGroupMsgAudioReceiveViewHolder_ViewBinding(DuckGroupMsgAudioReceiveViewHolder target, View source) {
        this.target = target;

        // The quoted string names the field in the error raised when the view is absent or of
        // another type.
        target.duckMsgReceiveTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_time_tip,
                "field 'duckMsgReceiveTimeTip'", TextView.class);
        target.duckMsgReceiveItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_avatar,
                "field 'duckMsgReceiveItemAvatar'", ImageView.class);
        target.duckMsgReceiveItemName = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_name,
                "field 'duckMsgReceiveItemName'", TextView.class);
        target.audioIcon = Utils.findRequiredViewAsType(source, R.id.audio_icon,
                "field 'audioIcon'", ImageView.class);
        target.audioDuration = Utils.findRequiredViewAsType(source, R.id.audio_duration,
                "field 'audioDuration'", TextView.class);
        target.duckMsgReceiveItemAudioContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_audio_content,
                "field 'duckMsgReceiveItemAudioContent'", LinearLayout.class);
        target.duckMsgReceiveItemContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_content,
                "field 'duckMsgReceiveItemContent'", RelativeLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.duck_msg_receive_item_pb,
                "field 'mProgressBar'", ProgressBar.class);
        target.tvMessageUserTag = Utils.findRequiredViewAsType(source, R.id.tv_message_user_tag,
                "field 'tvMessageUserTag'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        DuckGroupMsgAudioReceiveViewHolder target = this.target;
        // Unbinding twice is treated as an error rather than ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so this binder holds no reference to the holder afterwards;
        // the local copy is used to null them.
        this.target = null;

        target.duckMsgReceiveTimeTip = null;
        target.duckMsgReceiveItemAvatar = null;
        target.duckMsgReceiveItemName = null;
        target.audioIcon = null;
        target.audioDuration = null;
        target.duckMsgReceiveItemAudioContent = null;
        target.duckMsgReceiveItemContent = null;
        target.mProgressBar = null;
        target.tvMessageUserTag = null;

    }
}
