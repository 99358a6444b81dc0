/*
 * Connects a DuckU2MessageActivity to the views of its layout. The constructor finds each view by
 * id under source, stores it in a field of the activity, and attaches listeners that pass clicks
 * and touches on to the activity's handler methods. The five views that get listeners are also
 * kept in this object's own fields, so unbind can detach those listeners later. The constructor
 * must run on the UI thread, once the layout under source contains every id used here, and unbind
 * may run once per binding.
 */
package com.pelravan.zaly.activitys.message;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.text.emoji.widget.EmojiAppCompatEditText;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.dreamtobe.kpswitch.widget.KPSwitchRootLinearLayout;

import com.pelravan.zaly.R;

public class DuckU2MessageActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views and handles their events; unbind sets it to null, and that is
   * how a second unbind call is detected.
   */
  private DuckU2MessageActivity target;

  /**
   * This and the next four fields hold the views that were given listeners, so unbind can remove
   * them; menuLogoParentView is the only one of them that is stored in no field of the activity.
   */
  private View sendView;

  private View voiceSwitchView;

  private View voiceRecordingView;

  private View audioStatusCloseView;

  private View menuLogoParentView;

  /**
   * Lint warns when a view gets an OnTouchListener, as the record button does below; the
   * annotation silences that warning for this constructor.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DuckU2MessageActivity_ViewBinding(DuckU2MessageActivity target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a listener: it is found first as a plain
    // View, then cast to the field's type.
    View view;
    // Each required lookup throws IllegalStateException, with the quoted field description in its
    // message, if the id is missing, and castView throws if the view has another type, so a layout
    // without one of these views fails here instead of at first use.
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.duckRvU2Message = Utils.findRequiredViewAsType(source, R.id.duck_rv_u2_message, "field 'duckRvU2Message'", RecyclerView.class);
    target.etMessageBottomInput = Utils.findRequiredViewAsType(source, R.id.et_message_bottom_input, "field 'etMessageBottomInput'", EmojiAppCompatEditText.class);
    target.ivMessageBottomEmoji = Utils.findRequiredViewAsType(source, R.id.iv_message_bottom_emoji, "field 'ivMessageBottomEmoji'", ImageView.class);
    target.ivMessageBottomPlus = Utils.findRequiredViewAsType(source, R.id.iv_message_bottom_plus, "field 'ivMessageBottomPlus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_message_bottom_send, "field 'btnMessageBottomSend' and method 'onMessageSend'");
    target.btnMessageBottomSend = Utils.castView(view, R.id.btn_message_bottom_send, "field 'btnMessageBottomSend'", Button.class);
    sendView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // on send calls onMessageSend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageSend();
      }
    });
    target.duckMessageVpEmojiView = Utils.findRequiredViewAsType(source, R.id.duck_message_vp_emoji_view, "field 'duckMessageVpEmojiView'", ViewPager.class);
    target.duckMessageRvPlusView = Utils.findRequiredViewAsType(source, R.id.duck_message_rv_plus_view, "field 'duckMessageRvPlusView'", RecyclerView.class);
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
    target.duckU2MessageContent = Utils.findRequiredViewAsType(source, R.id.duck_u2_message_content, "field 'duckU2MessageContent'", KPSwitchRootLinearLayout.class);
    target.duckU2MessageWebContent = Utils.findRequiredViewAsType(source, R.id.duck_u2_message_web_content, "field 'duckU2MessageWebContent'", RelativeLayout.class);
    target.duckU2MessageRlPluginChatbox = Utils.findRequiredViewAsType(source, R.id.duck_u2_message_rl_plugin_chatbox, "field 'duckU2MessageRlPluginChatbox'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_message_bottom_voice_switch, "field 'ivMessageBottomVoiceSwitch' and method 'onInputTypeClicked'");
    target.ivMessageBottomVoiceSwitch = Utils.castView(view, R.id.iv_message_bottom_voice_switch, "field 'ivMessageBottomVoiceSwitch'", ImageView.class);
    voiceSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputTypeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_message_bottom_voice_recording, "field 'btnMessageBottomVoiceRecording' and method 'onRecordButtonTouch'");
    target.btnMessageBottomVoiceRecording = Utils.castView(view, R.id.btn_message_bottom_voice_recording, "field 'btnMessageBottomVoiceRecording'", Button.class);
    voiceRecordingView = view;
    // A plain OnTouchListener with no debouncing, so every MotionEvent of a press (down, each
    // move, up) reaches onRecordButtonTouch, and its boolean result decides whether the event is
    // consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onRecordButtonTouch(p0, p1);
      }
    });
    target.duckU2MessageLlAudioNotice = Utils.findRequiredViewAsType(source, R.id.duck_message_ll_audio_notice, "field 'duckU2MessageLlAudioNotice'", LinearLayout.class);
    target.duckU2MessageTvAudioNotice = Utils.findRequiredViewAsType(source, R.id.duck_message_tv_audio_notice, "field 'duckU2MessageTvAudioNotice'", TextView.class);
    target.duckU2MessageIvRecorder = Utils.findRequiredViewAsType(source, R.id.duck_message_iv_recorder, "field 'duckU2MessageIvRecorder'", ImageView.class);
    target.duckU2MessageLlRecorderTime = Utils.findRequiredViewAsType(source, R.id.duck_message_ll_recorder_time, "field 'duckU2MessageLlRecorderTime'", LinearLayout.class);
    target.duckU2MessageTvRecorderRemainTime = Utils.findRequiredViewAsType(source, R.id.duck_message_tv_recorder_remain_time, "field 'duckU2MessageTvRecorderRemainTime'", TextView.class);
    target.duckMessageIvAudioStatus = Utils.findRequiredViewAsType(source, R.id.duck_message_iv_audio_status, "field 'duckMessageIvAudioStatus'", ImageView.class);
    target.duckMessageTvAudioStatus = Utils.findRequiredViewAsType(source, R.id.duck_message_tv_audio_status, "field 'duckMessageTvAudioStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.duck_message_iv_audio_status_close, "field 'duckMessageIvAudioStatusClose' and method 'onAudioStatusClose'");
    target.duckMessageIvAudioStatusClose = Utils.castView(view, R.id.duck_message_iv_audio_status_close, "field 'duckMessageIvAudioStatusClose'", ImageView.class);
    audioStatusCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAudioStatusClose();
      }
    });
    target.duckMessageLlAudioStatus = Utils.findRequiredViewAsType(source, R.id.duck_message_ll_audio_status, "field 'duckMessageLlAudioStatus'", LinearLayout.class);
    target.ivToolbarMenuLogo = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_menu_logo, "field 'ivToolbarMenuLogo'", ImageView.class);
    // Bound only for its click handler; no field of the activity receives this view.
    view = Utils.findRequiredView(source, R.id.cv_toolbar_menu_logo_parent, "method 'onMenuClick'");
    menuLogoParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
  }

  /**
   * Undoes the constructor: clears the activity's view fields, then detaches the five listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    DuckU2MessageActivity target = this.target;
    // Reading this.target and then clearing it means a second call throws instead of running again
    // on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its views.
    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.duckRvU2Message = null;
    target.etMessageBottomInput = null;
    target.ivMessageBottomEmoji = null;
    target.ivMessageBottomPlus = null;
    target.btnMessageBottomSend = null;
    target.duckMessageVpEmojiView = null;
    target.duckMessageRvPlusView = null;
    target.panelRoot = null;
    target.duckU2MessageContent = null;
    target.duckU2MessageWebContent = null;
    target.duckU2MessageRlPluginChatbox = null;
    target.ivMessageBottomVoiceSwitch = null;
    target.btnMessageBottomVoiceRecording = null;
    target.duckU2MessageLlAudioNotice = null;
    target.duckU2MessageTvAudioNotice = null;
    target.duckU2MessageIvRecorder = null;
    target.duckU2MessageLlRecorderTime = null;
    target.duckU2MessageTvRecorderRemainTime = null;
    target.duckMessageIvAudioStatus = null;
    target.duckMessageTvAudioStatus = null;
    target.duckMessageIvAudioStatusClose = null;
    target.duckMessageLlAudioStatus = null;
    target.ivToolbarMenuLogo = null;

    // Each anonymous listener holds the activity, so removing it from its view cuts the link from
    // the view back to the activity; the view is then dropped from this object as well.
    sendView.setOnClickListener(null);
    sendView = null;
    voiceSwitchView.setOnClickListener(null);
    voiceSwitchView = null;
    voiceRecordingView.setOnTouchListener(null);
    voiceRecordingView = null;
    audioStatusCloseView.setOnClickListener(null);
    audioStatusCloseView = null;
    menuLogoParentView.setOnClickListener(null);
    menuLogoParentView = null;
  }
}
