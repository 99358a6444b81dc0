/*
 * Binds DuckAppSettingActivity's toolbar, title and two switches from the root view and routes
 * taps on the sound and vibrate rows to onSoundClick and onVibrate. The rows have no activity
 * fields, so their views are held here for unbind to detach the listeners. unbind may be called
 * once and clears both the activity's fields and those listeners.
 */
package com.pelravan.zaly.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckAppSettingActivity_ViewBinding implements Unbinder {
    private DuckAppSettingActivity target;

    /**
     * Sound row view, kept only for removing its click listener in unbind.
     */
    private View soundView;
    private View vibrateView;

    @UiThread
    public DuckAppSettingActivity_ViewBinding(final DuckAppSettingActivity target, View source) {
        this.target = target;

        View view;
        target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.stActivityAppSettingMsgSound = Utils.findRequiredViewAsType(source, R.id.st_activity_app_setting_msg_sound, "field 'stActivityAppSettingMsgSound'", Switch.class);
        target.stActivityAppSettingMsgVibrate = Utils.findRequiredViewAsType(source, R.id.st_activity_app_setting_msg_vibrate, "field 'stActivityAppSettingMsgVibrate'", Switch.class);
        // The lookup throws if the row is missing, naming onSoundClick as the method that needed
        // it.
        view = Utils.findRequiredView(source, R.id.ll_activity_app_setting_msg_sound, "method 'onSoundClick'");
        soundView = view;
        // Debounced, so two taps in very quick succession toggle the sound setting once, not
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSoundClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_activity_app_setting_msg_vibrate, "method 'onVibrate'");
        vibrateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVibrate();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DuckAppSettingActivity target = this.target;
        // this.target doubles as the bound flag; clearing it first makes any repeat call fail
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDuckToolbarTitle = null;
        target.toolbar = null;
        target.stActivityAppSettingMsgSound = null;
        target.stActivityAppSettingMsgVibrate = null;

        soundView.setOnClickListener(null);
        soundView = null;
        vibrateView.setOnClickListener(null);
        vibrateView = null;
    }
}
