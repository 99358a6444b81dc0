/*
 * Shows two switches for message sound and vibration, starts them from values stored in the
 * default MMKV store, and writes back each change when its row is tapped. Both settings read as
 * enabled when nothing has been stored yet.
 */
package com.pelravan.zaly.activitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelravan.zaly.R;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckAppSettingPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckAppSettingContract;
import com.tencent.mmkv.MMKV;

public class DuckAppSettingActivity extends BaseMvpActivity<DuckAppSettingContract.View, DuckAppSettingPresenter>
        implements DuckAppSettingContract.View {
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.st_activity_app_setting_msg_sound)
    Switch stActivityAppSettingMsgSound;
    @BindView(R.id.st_activity_app_setting_msg_vibrate)
    Switch stActivityAppSettingMsgVibrate;
    /**
     * Taken when the activity object is created, before onCreate, so MMKV must already be
     * initialized by then.
     */
    MMKV mmkv = MMKV.defaultMMKV();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_app_setting);
        ButterKnife.bind(this);
        initToolbar();
        // The second argument is the fallback for a missing key, so a first launch shows both
        // switches on.
        boolean sound = mmkv.decodeBool("APP_SETTING_MSG_SOUND", true);
        boolean vibrate = mmkv.decodeBool("APP_SETTING_MSG_VIBRATE", true);
        stActivityAppSettingMsgSound.setChecked(sound);
        stActivityAppSettingMsgVibrate.setChecked(vibrate);
    }

    private void initToolbar() {
        tvDuckToolbarTitle.setText(getString(R.string.duck_activity_app_setting_app_setting));
        // An empty toolbar title leaves the custom title text view as the only visible title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OnClick(R.id.ll_activity_app_setting_msg_sound)
    public void onSoundClick() {
        // The switch is flipped first and its new state read back, so after a row tap the stored
        // value matches what is shown.
        stActivityAppSettingMsgSound.setChecked(!stActivityAppSettingMsgSound.isChecked());
        mmkv.encode("APP_SETTING_MSG_SOUND", stActivityAppSettingMsgSound.isChecked());
    }

    @OnClick(R.id.ll_activity_app_setting_msg_vibrate)
    public void onVibrate() {
        stActivityAppSettingMsgVibrate.setChecked(!stActivityAppSettingMsgVibrate.isChecked());
        mmkv.encode("APP_SETTING_MSG_VIBRATE", stActivityAppSettingMsgVibrate.isChecked());
    }
}
