/*
 * Connects DuckGroupMessageActivity's view fields to its layout. It also attaches four click
 * handlers (send, input type switch, audio status close and toolbar logo) and one touch handler on
 * the record button. Every view is looked up with the required-view helpers, so a missing id or a
 * wrong type fails during binding rather than later at use. unbind nulls each field and detaches
 * each listener, and may run only once.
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

/**
 * Holds the target activity and each view that got a listener, so unbind can still reach them
 * after the constructor returns.
 */
public class DuckGroupMessageActivity_ViewBinding implements Unbinder {
  private DuckGroupMessageActivity target;

  private View sendButtonView;

  private View voiceSwitchView;

  private View voiceRecordingView;

  private View audioStatusCloseView;

  private View menuLogoParentView;

  /**
   * The suppression covers the setOnTouchListener call on the record button, which lint flags when
   * a touch handler may not call performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DuckGroupMessageActivity_ViewBinding(final DuckGroupMessageActivity target, View source) {
    this.target = target;

    View view;
    target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field name and layout id differ here. The description string carries the field name, so
    // a lookup failure reports duckRvMessage.
    target.duckRvMessage = Utils.findRequiredViewAsType(source, R.id.duck_rv_group_message, "field 'duckRvMessage'", RecyclerView.class);
    target.etMessageBottomInput = Utils.findRequiredViewAsType(source, R.id.et_message_bottom_input, "field 'etMessageBottomInput'", EmojiAppCompatEditText.class);
    target.ivMessageBottomEmoji = Utils.findRequiredViewAsType(source, R.id.iv_message_bottom_emoji, "field 'ivMessageBottomEmoji'", ImageView.class);
    target.ivMessageBottomPlus = Utils.findRequiredViewAsType(source, R.id.iv_message_bottom_plus, "field 'ivMessageBottomPlus'", ImageView.class);
    target.duckMessageRvPlusView = Utils.findRequiredViewAsType(source, R.id.duck_message_rv_plus_view, "field 'duckMessageRvPlusView'", RecyclerView.class);
    // A view that is both a field and a click target is found once and cast to the field type with
    // castView. It is then kept for unbind; the description names both the field and the method in
    // error messages.
    view = Utils.findRequiredView(source, R.id.btn_message_bottom_send, "field 'btnMessageBottomSend' and method 'onSendClick'");
    target.btnMessageBottomSend = Utils.castView(view, R.id.btn_message_bottom_send, "field 'btnMessageBottomSend'", Button.class);
    sendButtonView = view;
    // Debounced: a second tap that arrives before the listener's posted reset is ignored, so one
    // tap gives one onSendClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick();
      }
    });
    target.panelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'panelRoot'", KPSwitchPanelLinearLayout.class);
    target.duckGroupMessageContent = Utils.findRequiredViewAsType(source, R.id.duck_group_message_content, "field 'duckGroupMessageContent'", KPSwitchRootLinearLayout.class);
    target.duckMessageVpEmojiView = Utils.findRequiredViewAsType(source, R.id.duck_message_vp_emoji_view, "field 'duckMessageVpEmojiView'", ViewPager.class);
    target.duckGroupMessageWebContent = Utils.findRequiredViewAsType(source, R.id.duck_group_message_web_content, "field 'duckGroupMessageWebContent'", RelativeLayout.class);
    target.duckGroupMessageRlPluginChatbox = Utils.findRequiredViewAsType(source, R.id.duck_group_message_rl_plugin_chatbox, "field 'duckGroupMessageRlPluginChatbox'", RelativeLayout.class);
    target.duckGroupMessageIvRecorder = Utils.findRequiredViewAsType(source, R.id.duck_message_iv_recorder, "field 'duckGroupMessageIvRecorder'", ImageView.class);
    target.duckGroupMessageTvRecorderRemainTime = Utils.findRequiredViewAsType(source, R.id.duck_message_tv_recorder_remain_time, "field 'duckGroupMessageTvRecorderRemainTime'", TextView.class);
    target.duckGroupMessageLlRecorderTime = Utils.findRequiredViewAsType(source, R.id.duck_message_ll_recorder_time, "field 'duckGroupMessageLlRecorderTime'", LinearLayout.class);
    target.duckGroupMessageTvAudioNotice = Utils.findRequiredViewAsType(source, R.id.duck_message_tv_audio_notice, "field 'duckGroupMessageTvAudioNotice'", TextView.class);
    target.duckGroupMessageLlAudioNotice = Utils.findRequiredViewAsType(source, R.id.duck_message_ll_audio_notice, "field 'duckGroupMessageLlAudioNotice'", LinearLayout.class);
    // The voice switch image is both a field and its own click target, handled the same way as the
    // send button.
    view = Utils.findRequiredView(source, R.id.iv_message_bottom_voice_switch, "field 'ivMessageBottomVoiceSwitch' and method 'onInputTypeClicked'");
    target.ivMessageBottomVoiceSwitch = Utils.castView(view, R.id.iv_message_bottom_voice_switch, "field 'ivMessageBottomVoiceSwitch'", ImageView.class);
    voiceSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInputTypeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_message_bottom_voice_recording, "field 'btnMessageBottomVoiceRecording' and method 'onRecordButtonTouch'");
    target.btnMessageBottomVoiceRecording = Utils.castView(view, R.id.btn_message_bottom_voice_recording, "field 'btnMessageBottomVoiceRecording'", Button.class);
    voiceRecordingView = view;
    // A plain touch listener, not a debounced click, so every down, move and up event reaches
    // onRecordButtonTouch. Its boolean return decides whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onRecordButtonTouch(v, event);
      }
    });
    target.duckMessageIvAudioStatus = Utils.findRequiredViewAsType(source, R.id.duck_message_iv_audio_status, "field 'duckMessageIvAudioStatus'", ImageView.class);
    target.duckMessageTvAudioStatus = Utils.findRequiredViewAsType(source, R.id.duck_message_tv_audio_status, "field 'duckMessageTvAudioStatus'", TextView.class);
    // The close icon follows the same find, cast and keep pattern, with a debounced click to
    // onAudioStatusClose.
    view = Utils.findRequiredView(source, R.id.duck_message_iv_audio_status_close, "field 'duckMessageIvAudioStatusClose' and method 'onAudioStatusClose'");
    target.duckMessageIvAudioStatusClose = Utils.castView(view, R.id.duck_message_iv_audio_status_close, "field 'duckMessageIvAudioStatusClose'", ImageView.class);
    audioStatusCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAudioStatusClose();
      }
    });
    target.duckMessageLlAudioStatus = Utils.findRequiredViewAsType(source, R.id.duck_message_ll_audio_status, "field 'duckMessageLlAudioStatus'", LinearLayout.class);
    target.ivToolbarMenuLogo = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_menu_logo, "field 'ivToolbarMenuLogo'", ImageView.class);
    // This container has a click handler but no field; only menuLogoParentView keeps a reference
    // to it.
    view = Utils.findRequiredView(source, R.id.cv_toolbar_menu_logo_parent, "method 'onViewClicked'");
    menuLogoParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DuckGroupMessageActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; a field added there must also be added
    // here.
    target.tvDuckToolbarTitle = null;
    target.toolbar = null;
    target.duckRvMessage = null;
    target.etMessageBottomInput = null;
    target.ivMessageBottomEmoji = null;
    target.ivMessageBottomPlus = null;
    target.duckMessageRvPlusView = null;
    target.btnMessageBottomSend = null;
    target.panelRoot = null;
    target.duckGroupMessageContent = null;
    target.duckMessageVpEmojiView = null;
    target.duckGroupMessageWebContent = null;
    target.duckGroupMessageRlPluginChatbox = null;
    target.duckGroupMessageIvRecorder = null;
    target.duckGroupMessageTvRecorderRemainTime = null;
    target.duckGroupMessageLlRecorderTime = null;
    target.duckGroupMessageTvAudioNotice = null;
    target.duckGroupMessageLlAudioNotice = null;
    target.ivMessageBottomVoiceSwitch = null;
    target.btnMessageBottomVoiceRecording = null;
    target.duckMessageIvAudioStatus = null;
    target.duckMessageTvAudioStatus = null;
    target.duckMessageIvAudioStatusClose = null;
    target.duckMessageLlAudioStatus = null;
    target.ivToolbarMenuLogo = null;

    // Listeners are removed from the saved views before those references are dropped. The record
    // button is cleared with setOnTouchListener, matching how it was set.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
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
