/*
 * Shows a group's profile and acts on it. Each onResume first paints the locally stored group and
 * then asks the presenter for fresh data; the success callback repaints from local storage, fixes
 * whether inviting is allowed and loads the members. Member taps, invites, muting, quitting and
 * dissolving all go through the presenter, and its callbacks repaint the page or change the stored
 * group. The group field is replaced on every repaint and read later by member clicks and by the
 * quit and dissolve callbacks.
 */
package com.pelravan.zaly.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckShowQRCodeActivity;
import com.pelravan.zaly.activitys.user.DuckUserProfileActivity;
import com.pelravan.zaly.adapter.DuckGroupDescMembersAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckGroupProfilePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupProfileContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.ToastUtils;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.site.ApiGroupInvite;
import com.bralavex.proto.site.ApiGroupProfile;

import java.util.List;

/**
 * 群资料：先显示本地保存的群，再从站点刷新；群主和管理员可进入群管理和发言人设置，
 * 群主可解散，其他成员可退出。由群聊页打开（key_site, key_group_id）。
 */
public class DuckGroupProfileActivity extends BaseMvpActivity<DuckGroupProfileContract.View, DuckGroupProfilePresenter>
        implements DuckGroupProfileContract.View, DuckGroupDescMembersAdapter.OnMemberClickListener, View.OnClickListener {

    /**
     * Site and group id come from the intent extras and are passed unchanged to the presenter and
     * to every screen opened from here.
     */
    Site site;
    String groupId;
    /**
     * Latest local copy, replaced on each showGroup call; it stays null while the group is not
     * stored locally.
     */
    SiteGroup group;
    ImageView ivAvatar;
    TextView tvName, tvDesc, tvMembers;
    Switch swMute;
    DuckGroupDescMembersAdapter adapter;
    /**
     * Computed in showGroup and reused for the invite cell and the member request, so it reflects
     * the most recent repaint.
     */
    boolean canInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_group_profile);
        site = getIntent().getParcelableExtra("key_site");
        groupId = getIntent().getStringExtra("key_group_id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_duck_toolbar_title)).setText(R.string.duck_label_group_profile);

        ivAvatar = findViewById(R.id.iv_group_profile_avatar);
        tvName = findViewById(R.id.tv_group_profile_name);
        tvDesc = findViewById(R.id.tv_group_profile_desc);
        tvMembers = findViewById(R.id.tv_group_profile_members);
        swMute = findViewById(R.id.sw_group_profile_mute);
        // One listener serves all seven rows and buttons; onClick tells them apart by view id.
        for (int id : new int[]{R.id.ll_group_profile_members, R.id.ll_group_profile_manage, R.id.ll_group_profile_speaker,
                R.id.ll_group_profile_qrcode, R.id.ll_group_profile_mute, R.id.btn_group_profile_quit, R.id.btn_group_profile_dissolve}) {
            findViewById(id).setOnClickListener(this);
        }
        RecyclerView members = findViewById(R.id.rv_group_profile_members);
        // The member grid has five cells per row.
        members.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new DuckGroupDescMembersAdapter(this, site, false);
        adapter.setOnMemberClickListener(this);
        members.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this page, so changes made in the member,
        // manage or speaker screens are picked up.
        showGroup();
        presenter.loadGroupProfile(site, groupId);
    }

    /**
     * 按本地保存的群刷新页面
     */
    private void showGroup() {
        group = SiteGroupManager.findByGroupId(groupId);
        // With no local record, the views keep their previous content and canInvite keeps its
        // previous value, which is false on the first load.
        if (group == null) {
            return;
        }
        tvName.setText(group.getName3());
        tvDesc.setText(group.getDescription2());
        ImageLoader.loadGroupAvatar(this, ivAvatar, group.getAvatar2(), site);
        swMute.setChecked(group.isMute());
        // Owner implies manager. Owner and admins both get the manage and speaker rows, but only
        // the owner sees dissolve instead of quit.
        boolean isOwner = group.getMemberType() == Group.GroupMemberType.GroupMemberOwner_VALUE;
        boolean isManager = isOwner || group.getMemberType() == Group.GroupMemberType.GroupMemberAdmin_VALUE;
        findViewById(R.id.ll_group_profile_manage).setVisibility(isManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_group_profile_speaker).setVisibility(isManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_group_profile_quit).setVisibility(isOwner ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_group_profile_dissolve).setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // 仅管理员可邀请时，普通成员看不到邀请格子
        canInvite = isManager || group.getPermissionJoin2() != Group.GroupJoinPermissionType.GroupJoinPermissionAdmin_VALUE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_profile_members:
                startGroupScreen(DuckGroupMembersDetailActivity.class);
                break;
            case R.id.ll_group_profile_manage:
                startGroupScreen(DuckGroupManageActivity.class);
                break;
            case R.id.ll_group_profile_speaker:
                startGroupScreen(GroupSpeakerListActivity.class);
                break;
            case R.id.ll_group_profile_qrcode:
                Intent intent = new Intent(this, DuckShowQRCodeActivity.class);
                intent.putExtra("key_site", site);
                intent.putExtra("key_qr_type", 1);
                intent.putExtra("key_group_id", groupId);
                startActivity(intent);
                break;
            case R.id.ll_group_profile_mute:
                // Sends the opposite of the switch's current state; the switch is set again from
                // the stored group in onSetGroupMuteSuccess, so a failed request leaves it as it
                // was.
                presenter.setGroupMute(site, groupId, !swMute.isChecked());
                break;
            case R.id.btn_group_profile_quit:
                confirm(R.string.duck_dialog_quit_group_ensure, false);
                break;
            case R.id.btn_group_profile_dissolve:
                confirm(R.string.duck_dialog_dissolve_group_ensure, true);
                break;
            default:
                break;
        }
    }

    private void startGroupScreen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("key_site", site);
        intent.putExtra("key_group_id", groupId);
        startActivity(intent);
    }

    /**
     * Shared confirmation for quit and dissolve. Any button other than the positive one does
     * nothing, and the flag picks which presenter call runs.
     */
    private void confirm(int notice, final boolean dissolve) {
        showConfirmDialog(getString(notice), getString(R.string.duck_dialog_ensure), getString(R.string.duck_dialog_cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which != DialogAction.POSITIVE) {
                            return;
                        }
                        if (dissolve) {
                            presenter.dissolveGroup(site, groupId);
                        } else {
                            presenter.quitGroup(site, groupId);
                        }
                    }
                });
    }

    /**
     * Member types below 2 are refused while friend adding is disabled for the group; when it is
     * enabled, anyone may open a member's profile.
     */
    @Override
    public void onMemberClick(View v, int position) {
        // 本群禁止互加好友时，普通成员不能查看成员资料
        if (!group.isCanAddFriend() && group.getMemberType() < 2) {
            ToastUtils.showShort(getString(R.string.duck_activity_group_profile_forbid_add_friend));
            return;
        }
        Intent intent = new Intent(this, DuckUserProfileActivity.class);
        intent.putExtra("key_user_id", adapter.getMember(position).getUserId());
        intent.putExtra("key_site", site);
        startActivity(intent);
    }

    @Override
    public void onInviteClick() {
        Intent intent = new Intent(this, DuckGroupMembersActivity.class);
        intent.putExtra("key_site", site);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_result_code", 1001);
        // The same value, 1001, is sent as an extra and used as the request code; onActivityResult
        // needs both the request code and the result code to equal it.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1001) {
            // The selected user ids arrive as a string list under key_group_members and are sent
            // as one invite.
            presenter.inviteFriendToGroup(site, groupId, data.getStringArrayListExtra("key_group_members"));
        }
    }

    @Override
    public void onLoadGroupProfieSuccess(ApiGroupProfile.ApiGroupProfileResponse response) {
        // Repaints from the stored group rather than from the response, then uses the freshly
        // computed canInvite for both the invite cell and the member request.
        showGroup();
        adapter.setShowInviteButton(canInvite);
        presenter.loadGroupMembers(site, groupId, canInvite);
    }

    /**
     * A failed refresh leaves the locally painted profile in place.
     */
    @Override
    public void onLoadGroupProfieFailed(TaskException e) {
    }

    @Override
    public void onLoadGroupMembersSuccess(List<GroupMember> members, int totalCount) {
        // The label shows the totalCount reported with the result, not the size of the list handed
        // to the adapter.
        tvMembers.setText(String.format(getString(R.string.duck_label_group_members_count), totalCount));
        adapter.setMembers(members);
    }

    @Override
    public void onLoadGroupMembersFailed(TaskException e) {
    }

    @Override
    public void onInviteFriendsToGroupSuccess(ApiGroupInvite.ApiGroupInviteResponse response) {
        // The member list is reloaded after a successful invite so that new members appear.
        presenter.loadGroupMembers(site, groupId, canInvite);
    }

    @Override
    public void onInviteFriendsToGroupFailed(String errCode, String errMsg) {
        // Only errors coded error.alert show the site's own message; every other code gets the
        // generic failure text.
        ToastUtils.showShort("error.alert".equals(errCode) ? errMsg : getString(R.string.duck_toast_operation_failed));
    }

    @Override
    public void onQuitGroupSuccess() {
        // Quitting hides the group locally, while dissolving below marks it deleted; both then
        // close the page.
        SiteGroupManager.hide(group);
        finish();
    }

    @Override
    public void onQuitGroupSuccessFailed(TaskException e) {
        ToastUtils.showShort(getString(R.string.duck_toast_operation_failed));
    }

    @Override
    public void onDissolveGroupSuccess() {
        SiteGroupManager.markDeleted(group);
        finish();
    }

    @Override
    public void onDissolveGroupFailed(TaskException e) {
        ToastUtils.showShort(getString(R.string.duck_toast_operation_failed));
    }

    @Override
    public void onSetGroupMuteSuccess() {
        showGroup();
    }

    @Override
    public void onSetGroupMuteFailed(TaskException e) {
        ToastUtils.showShort(getString(R.string.duck_toast_operation_failed));
    }
}
