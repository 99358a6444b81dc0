/*
 * Shows a user's profile on one site and offers actions on that user: change nickname, mute,
 * delete or add as friend, clear the one-to-one chat, show a QR code, or open the chat, avatar and
 * custom-profile screens. onCreate reads the site and user id from the Intent, loads the cached
 * SiteUser from SiteUserRepository and draws it. Each onResume asks the presenter to reload, and
 * the presenter callbacks replace siteUser and redraw through initToolbar and updateViews. The
 * site, userId and siteUser fields are shared by every handler, and userId is set even when no
 * SiteUser is cached. Row clicks are routed by view id in onViewClicked(View), while data changes
 * go to the presenter or, for clearing messages, straight to SiteMessageRepository.
 */
package com.pelravan.zaly.activitys.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckApplyFriendActivity;
import com.pelravan.zaly.activitys.DuckAvatarImageActivity;
import com.pelravan.zaly.activitys.DuckShowQRCodeActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.basic.ActivityStack;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.dialog.DialogUtil;
import com.pelravan.zaly.basic.dialog.callback.InputCallback;
import com.pelravan.zaly.basic.mvp.DuckUserProfilePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckUserProfileContract;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.image.ImageLoader;
import com.blankj.utilcode.util.SnackbarUtils;

/**
 * Acts as the View half of DuckUserProfileContract; presenter is not declared here, so it comes
 * from BaseMvpActivity, and its results arrive through the on...Success and on...Error methods
 * below.
 */
public class DuckUserProfileActivity extends BaseMvpActivity<DuckUserProfileContract.View, DuckUserProfilePresenter>
        implements DuckUserProfileContract.View {

    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_user_profile_avatar)
    ImageView ivUserProfileAvatar;
    @BindView(R.id.tv_user_profile_name)
    TextView tvUserProfileName;
    @BindView(R.id.tv_user_profile_nickname)
    TextView tvUserProfileNickname;
    @BindView(R.id.ll_user_profile_change_nickname)
    LinearLayout llUserProfileChangeNickname;
    @BindView(R.id.ll_user_profile_show_qr)
    LinearLayout llUserProfileShowQr;
    /**
     * This class sets the switch only inside updateViews, so it follows the mute flag of the
     * latest SiteUser it was handed.
     */
    @BindView(R.id.sw_user_profile_mute)
    Switch swUserProfileMute;
    @BindView(R.id.ll_user_profile_delete)
    LinearLayout llUserProfileDelete;
    @BindView(R.id.ll_user_profile_add)
    LinearLayout llUserProfileAdd;
    @BindView(R.id.ll_user_profile_mute)
    LinearLayout llUserProfileMute;
    @BindView(R.id.btn_user_profile_send)
    AppCompatButton btnUserProfileSend;
    /**
     * Toggled in both directions by updateViews from site.containsMaster, so a reload can hide it
     * again.
     */
    @BindView(R.id.tv_user_profile_owner_tag)
    TextView tvUserProfileOwnerTag;
    @BindView(R.id.tv_user_profile_user_id)
    TextView tvUserProfileUserId;

    /**
     * Read from the Intent in loadExtras; presenter calls and the Intents for other screens pass
     * this id rather than a field of siteUser.
     */
    private String userId;
    /**
     * Null until the repository lookup in loadExtras or a presenter callback supplies a user;
     * updateViews draws nothing while it is null.
     */
    private SiteUser siteUser;
    /**
     * Its row id keys local repository lookups, and the object itself is passed to the presenter,
     * to ImageLoader and to every screen launched from here.
     */
    private Site site;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_user_profile);
        // Binding has to come before the init calls below, which write into the bound views.
        ButterKnife.bind(this);

        // Must run before initToolbar and updateViews, because both read site and siteUser.
        loadExtras();

        initToolbar();

        // Draws only what the local cache holds; fresh data comes later via onResume.
        updateViews();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including coming back from the friend-request,
        // chat or custom-profile screens, and its result lands in onLoadUserProfileSuccess.
        presenter.loadUserProfile(site, userId);
    }

    /**
     * Puts the nickname into the custom title view and blanks the Toolbar's own title. It runs
     * again after each reload and installs the same toolbar as the action bar once more.
     */
    private void initToolbar() {
        if (siteUser != null) {
            tvDuckToolbarTitle.setText(siteUser.getNickname());
        }
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void updateViews() {
        if (siteUser == null) {
            return;
        }
        ImageLoader.displayAvatar(this, ivUserProfileAvatar, siteUser.getAvatar(), site);
        tvUserProfileName.setText(siteUser.getNickname());

        // When the user id equals the site's extra config value, the four action rows are hidden
        // and the method returns early. The user id text, nickname text, mute switch, send button
        // and owner tag then keep whatever state they already had.
        if (siteUser.getUserId().equals(site.getExtraConfig())) {
            llUserProfileDelete.setVisibility(View.GONE);
            llUserProfileAdd.setVisibility(View.GONE);
            llUserProfileChangeNickname.setVisibility(View.GONE);
            llUserProfileMute.setVisibility(View.GONE);
            return;
        }

        tvUserProfileUserId.setText("ID：" + siteUser.getLoginName());
        tvUserProfileNickname.setText(siteUser.getNickname());
        swUserProfileMute.setChecked(siteUser.isMute());

        // Relation 1 shows the delete row and the send button and hides the add row. Any other
        // value does the reverse, so in this branch exactly one of delete and add is visible.
        if (siteUser.getRelation() == 1) {
            llUserProfileDelete.setVisibility(View.VISIBLE);
            llUserProfileAdd.setVisibility(View.GONE);
            btnUserProfileSend.setVisibility(View.VISIBLE);
        } else {
            llUserProfileDelete.setVisibility(View.GONE);
            llUserProfileAdd.setVisibility(View.VISIBLE);
            btnUserProfileSend.setVisibility(View.GONE);
        }

        if (site.containsMaster(siteUser.getUserId())) {
            tvUserProfileOwnerTag.setVisibility(View.VISIBLE);
        } else {
            tvUserProfileOwnerTag.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same "key_site" and "key_user_id" extras that this class sets when it launches
     * other screens. A user missing from the local store leaves siteUser null.
     */
    private void loadExtras() {
        site = getIntent().getParcelableExtra("key_site");
        userId = getIntent().getStringExtra("key_user_id");
        siteUser = SiteUserRepository.findUser(site.getRowId(), userId);
    }


    /**
     * Replaces the cached user with the freshly loaded one and redraws both the title and the
     * profile widgets.
     */
    @Override
    public void onLoadUserProfileSuccess(SiteUser siteUser) {
        this.siteUser = siteUser;
        initToolbar();
        updateViews();
    }

    /**
     * This is the callback that redraws after a nickname or mute change, so the switch and
     * nickname text update here rather than on tap.
     */
    @Override
    public void onUpdateFriendProfileSuccess(SiteUser siteUser) {
        this.siteUser = siteUser;

        initToolbar();
        updateViews();
    }


    @Override
    public void onDeleteFriendSuccess() {
        SnackbarUtils.with(toolbar).setMessage(getString(R.string.duck_notice_delete_friend_success))
                .setAction(getString(R.string.duck_notice_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setDuration(0).show();
        // Closes the profile right after showing the notice, returning to the previous screen.
        finish();
    }

    /**
     * Only reports the failure and keeps the screen open, so the delete row can be tried again.
     */
    @Override
    public void onDeleteFriendError() {
        SnackbarUtils.with(toolbar).setMessage(getString(R.string.duck_notice_delete_friend_error))
                .setAction(getString(R.string.duck_notice_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setDuration(0).show();
    }

    /**
     * Dispatches clicks from these five rows by view id; the avatar, send button and other areas
     * have their own handlers.
     */
    @OnClick({R.id.ll_user_profile_change_nickname, R.id.ll_user_profile_delete, R.id.ll_user_profile_add, R.id.ll_user_profile_mute,
            R.id.ll_user_profile_show_qr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_user_profile_change_nickname:
                showChangeNicknameDialog();
                break;
            case R.id.ll_user_profile_show_qr:
                Intent intent = new Intent(this, DuckShowQRCodeActivity.class);
                intent.putExtra("key_site", site);
                intent.putExtra("key_qr_type", 2);
                // This reads userId, so it works before the profile has loaded.
                intent.putExtra("key_user_id", userId);
                startActivity(intent);
                break;
            case R.id.ll_user_profile_mute:
                // Sends the opposite of the cached mute flag, so the value depends on siteUser
                // being current. For example, if siteUser.isMute() is false, true is sent.
                presenter.updateFriendProfileMute(site, userId, !siteUser.isMute());
                break;
            case R.id.ll_user_profile_delete:
                // Deletion waits for confirmation. Whichever button is pressed, the dialog is
                // dismissed, and only the positive button reaches the presenter.
                showConfirmDialog(getString(R.string.duck_dialog_confirm_delete_friend),
                        getString(R.string.duck_dialog_ensure), getString(R.string.duck_dialog_cancel),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    presenter.deleteFriend(site, userId);
                                }
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.ll_user_profile_add:
                // Friend requests go through DuckApplyFriendActivity rather than the presenter;
                // when that screen closes, onResume reloads this profile.
                Intent applyFriendIntent = new Intent(getContext(), DuckApplyFriendActivity.class);
                applyFriendIntent.putExtra("key_user_id", userId);
                applyFriendIntent.putExtra("key_site", site);
                startActivity(applyFriendIntent);
                break;
        }
    }

    /**
     * Prefills the input with the current nickname from siteUser and forwards the entered text
     * as-is to the presenter, together with site and userId.
     */
    private void showChangeNicknameDialog() {
        DialogUtil.showInputDialog(this,
                getString(R.string.duck_input_dialog_change_remark),
                getString(R.string.duck_input_dialog_change_remark_hint),
                siteUser.getNickname(),
                getString(R.string.duck_dialog_ensure),
                16,
                new InputCallback() {
                    @Override
                    public void onInput(String text) {
                        presenter.updateFriendProfileNickName(site, userId, text);
                    }
                });
    }


    /**
     * Opens the one-to-one chat; updateViews shows this button only for relation 1.
     */
    @OnClick(R.id.btn_user_profile_send)
    public void onSendMessageClicl() {
        Intent intent = new Intent(this, DuckU2MessageActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_user_id", userId);
        startActivity(intent);
    }

    @OnClick(R.id.ll_user_profile_clear_message)
    public void onClearU2Message() {
        showConfirmDialog(getString(R.string.duck_dialog_clear_u2_message_notice), getString(R.string.duck_dialog_ensure), getString(R.string.duck_dialog_cancel), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    // Deletes local messages by site row id and user id. Then any open
                    // DuckU2MessageActivity found in ActivityStack under that name is asked to
                    // refresh for this user; if none is open, nothing else happens.
                    SiteMessageRepository.deleteMessagesForChat(site.getRowId(), userId);
                    DuckU2MessageActivity activity = (DuckU2MessageActivity) ActivityStack.getInstance().findActivity("DuckU2MessageActivity");
                    if (activity != null) {
                        activity.refreshForUser(userId);
                    }
                }
            }
        });
    }

    @OnClick({R.id.rl_user_profile_content})
    public void onUserProfileCustomClick() {
        // Passes site and user id under the keys that DuckUserProfileCustomActivity reads in its
        // onCreate.
        Intent intent = new Intent(this, DuckUserProfileCustomActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_user_id", userId);
        startActivity(intent);
    }

    @OnClick(R.id.iv_user_profile_avatar)
    public void onViewClicked() {
        Intent intent = new Intent(this, DuckAvatarImageActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_file_id", siteUser.getAvatar());
        intent.putExtra("type", 0);
        startActivity(intent);
    }
}
