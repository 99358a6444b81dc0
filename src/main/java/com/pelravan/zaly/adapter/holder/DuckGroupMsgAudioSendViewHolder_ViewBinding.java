/*
 * Wires the eight views of an audio send row into the holder's fields as soon as it is
 * constructed, and nulls the same eight fields in unbind. Every lookup is required, so source must
 * be the inflated row holding all of these ids. The target field doubles as the bound/unbound
 * flag, which makes unbind good for exactly one call.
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

public class DuckGroupMsgAudioSendViewHolder_ViewBinding implements Unbinder {
  private DuckGroupMsgAudioSendViewHolder target;

  @UiThread
  public DuckGroupMsgAudioSendViewHolder_ViewBinding(DuckGroupMsgAudioSendViewHolder target, View source) {
    // Kept so unbind can reach the holder later. Once unbind sets it to null, any further unbind
    // call throws.
    this.target = target;

    // Each lookup throws at once if the layout lacks the id or holds another widget class, so a
    // layout edit fails here rather than as a later null view.
    target.duckMsgSendTimeTip = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_time_tip, "field 'duckMsgSendTimeTip'", TextView.class);
    target.duckMsgSendItemAvatar = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_avatar, "field 'duckMsgSendItemAvatar'", ImageView.class);
    target.audioIcon = Utils.findRequiredViewAsType(source, R.id.audio_icon, "field 'audioIcon'", ImageView.class);
    target.audioDuration = Utils.findRequiredViewAsType(source, R.id.audio_duration, "field 'audioDuration'", TextView.class);
    target.duckMsgSendItemAudioContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_audio_content, "field 'duckMsgSendItemAudioContent'", LinearLayout.class);
    target.duckMsgSendItemPb = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_pb, "field 'duckMsgSendItemPb'", ProgressBar.class);
    target.duckMsgSendItemFaile = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_faile, "field 'duckMsgSendItemFaile'", ImageView.class);
    target.duckMsgSendItemContent = Utils.findRequiredViewAsType(source, R.id.duck_msg_send_item_content, "field 'duckMsgSendItemContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local and nulls the field before touching the views, so a repeated
    // unbind hits the check and throws instead of passing silently.
    DuckGroupMsgAudioSendViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference means the holder no longer keeps these views reachable after unbind.
    target.duckMsgSendTimeTip = null;
    target.duckMsgSendItemAvatar = null;
    target.audioIcon = null;
    target.audioDuration = null;
    target.duckMsgSendItemAudioContent = null;
    target.duckMsgSendItemPb = null;
    target.duckMsgSendItemFaile = null;
    target.duckMsgSendItemContent = null;
  }
}
