package com.pelravan.zaly.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckEditMarkDownActivity;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.dialog.DialogUtil;
import com.pelravan.zaly.basic.dialog.listener.InputCallback;
import com.pelravan.zaly.basic.mvp.DuckGroupManagePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupManageContract;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.blankj.utilcode.util.SnackbarUtils;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.site.ApiGroupRemoveMember;
import com.bralavex.proto.site.ApiGroupUpdate;

import java.util.ArrayList;

/**
 * Settings for group groupId on site: name, description, join permission, removing members and
 * setting admins.
 */
public class DuckGroupManageActivity extends BaseMvpActivity<DuckGroupManageContract.View, DuckGroupManagePresenter>
        implements DuckGroupManageContract.View {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.rl_duck_toolbar_content)
    RelativeLayout rlDuckToolbarContent;
    @BindView(R.id.tv_group_manage_name)
    TextView tvGroupManageName;
    @BindView(R.id.iv_group_manage_name_bt_left)
    ImageView ivGroupManageNameLeft;
    @BindView(R.id.rl_group_manage_name)
    RelativeLayout rlGroupManageName;
    @BindView(R.id.rl_group_manage_remove_members)
    RelativeLayout rlGroupManageRemoveMembers;
    @BindView(R.id.rl_group_manage_set)
    RelativeLayout rlGroupManageSet;
    @BindView(R.id.rl_group_manage_permiss)
    RelativeLayout rlGroupManagePermiss;
    @BindView(R.id.rl_group_manage_desc)
    RelativeLayout rlGroupManageDesc;
    @BindView(R.id.tv_group_manage_editted)
    TextView tvGroupManageEditted;
    @BindView(R.id.tv_group_manage_desc)
    TextView tvGroupManageDesc;

    Site site;
    String groupId;
    SiteGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_group_manage);
        ButterKnife.bind(this);

        site = getIntent().getParcelableExtra("key_site");
        groupId = getIntent().getStringExtra("key_group_id");

        tvGroupManageDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshGroupInfo();
    }


    private void refreshGroupInfo() {
        // groupId must match a stored group. Everything below uses group without a null check.
        group = SiteGroupManager.findByGroupId(groupId);
        initToolbar();
        tvGroupManageName.setText(group.getName3());

        // When the description type is 1, the edited-description text is left unchanged.
        if (group.getDescriptionType() != 1) {
            tvGroupManageEditted.setText(group.getDescription2());
        }

        // The join-permission and admin rows appear only when memberType is 3 and are hidden for
        // any other value.
        if (group.getMemberType() == 3) {
            rlGroupManagePermiss.setVisibility(View.VISIBLE);
            rlGroupManageSet.setVisibility(View.VISIBLE);
        } else {
            rlGroupManagePermiss.setVisibility(View.GONE);
            rlGroupManageSet.setVisibility(View.GONE);
        }
    }


    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (site == null) {
            return;
        }
        // This runs after group is loaded. The title stays blank if either site or group is
        // missing.
        if (group == null) {
            return;
        }

        tvDuckToolbarTitle.setText(group.getName3());
    }



    @OnClick({R.id.rl_group_manage_desc, R.id.rl_group_manage_name,
            R.id.rl_group_manage_permiss, R.id.rl_group_manage_remove_members, R.id.rl_group_manage_set})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_group_manage_desc:
                Intent intent = new Intent(DuckGroupManageActivity.this, DuckEditMarkDownActivity.class);
                intent.putExtra("key_group_id", group.getGroupId());
                intent.putExtra("key_site", site);
                startActivity(intent);
                break;
            case R.id.rl_group_manage_name:
                showRenameDialog();
                break;
            case R.id.rl_group_manage_permiss:
                showJoinPermissDialog();
                break;
            case R.id.rl_group_manage_remove_members:
                Intent intent_member = new Intent(DuckGroupManageActivity.this, DuckGroupMembersActivity.class);
                intent_member.putExtra("key_site", site);
                intent_member.putExtra("key_group_id", group.getGroupId());
                // The request code and result code are the same value. onActivityResult acts only
                // when both match, so the members screen must finish with the code it received in
                // "key_result_code".
                intent_member.putExtra("key_result_code", 1002);
                startActivityForResult(intent_member, 1002);
                break;
            case R.id.rl_group_manage_set:
                Intent intent_admin = new Intent(DuckGroupManageActivity.this, DuckGroupMembersActivity.class);
                intent_admin.putExtra("key_site", site);
                intent_admin.putExtra("key_group_id", group.getGroupId());
                intent_admin.putExtra("key_result_code", 1003);
                startActivityForResult(intent_admin, 1003);
                break;
            default:
                break;
        }
    }

    private void showJoinPermissDialog() {
        String[] permiss = new String[]{
                getString(R.string.duck_string_public),
                getString(R.string.duck_string_invite_by_member),
                getString(R.string.duck_string_invite_by_admin)
        };

        new MaterialDialog.Builder(DuckGroupManageActivity.this)
                .title(getString(R.string.duck_dialog_set_join_group_permiss))
                .items(permiss)
                .cancelable(true)
                .itemsCallbackSingleChoice(group.getPermissionJoin2(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        dialog.dismiss();
                        presenter.setGroupPermissJoin(site, groupId,
                                Group.GroupJoinPermissionType.forNumber(which));
                        return true;
                    }
                }).show();
    }

    private void showRenameDialog() {
        DialogUtil.showInputDialog(DuckGroupManageActivity.this,
                getString(R.string.duck_dialog_input_new_group_name),
                getString(R.string.duck_dialog_input_new_group_name),
                group.getName3(),
                getString(R.string.duck_dialog_ensure),
                10,
                new InputCallback() {
                    @Override
                    public void onInput(String value) {
                        presenter.changeGroupName(site, group.getGroupId(), value);
                    }
                });
    }


    @Override
    public void onChangeGroupNameSuccess(ApiGroupUpdate.ApiGroupUpdateResponse result) {
        // refreshGroupInfo replaces group with a fresh lookup by groupId, so it runs after
        // applyUpdate.
        group.applyUpdate(result);
        SnackbarUtils.with(toolbar)
                .setMessage(getString(R.string.duck_notice_change_group_name_success))
                .setAction(getString(R.string.duck_notice_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setDuration(0)
                .show();

        refreshGroupInfo();
    }

    @Override
    public void onSetGroupAdminsSuccess(ApiGroupUpdate.ApiGroupUpdateResponse result) {
        group.applyUpdate(result);
        refreshGroupInfo();
        SnackbarUtils.with(toolbar)
                .setMessage(getString(R.string.duck_notice_set_admin_success))
                .setAction(getString(R.string.duck_notice_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setDuration(0)
                .show();
    }

    @Override
    public void onSetGroupAdminsFailed(TaskException e) {

    }

    @Override
    public void onRemoveGroupMembersSuccess(ApiGroupRemoveMember.ApiGroupRemoveMemberResponse result) {
        // The remove response is not applied to group; the screen is only re-read from the stored
        // group.
        refreshGroupInfo();
        SnackbarUtils.with(toolbar)
                .setMessage(getString(R.string.duck_notice_remove_members_success))
                .setAction(getString(R.string.duck_notice_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setDuration(0)
                .show();
    }

    @Override
    public void onRemoveGroupMembersFailed(TaskException e) {

    }

    @Override
    public void onChangeGroupNameFailed(TaskException e) {

    }

    @Override
    public void onSetGroupPermissJoinSuccess(ApiGroupUpdate.ApiGroupUpdateResponse result) {
        group.applyUpdate(result);
        refreshGroupInfo();
        SnackbarUtils.with(toolbar)
                .setMessage(getString(R.string.duck_notice_set_group_permiss_join_success))
                .setAction(getString(R.string.duck_notice_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setDuration(0)
                .show();
    }

    @Override
    public void onSetGroupPermissJoinFailed(TaskException e) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a code matches, data must be present and carry "key_group_members". Each request
        // code is handled by one branch only.
        if (requestCode == 1002 && resultCode == 1002) {
            ArrayList<String> memberIdS = data.getStringArrayListExtra("key_group_members");
            presenter.removeGroupMembers(site, groupId, memberIdS);
        }
        if (requestCode == 1003 && resultCode == 1003) {
            ArrayList<String> memberIdS = data.getStringArrayListExtra("key_group_members");
            presenter.setGroupAdmins(site, groupId, memberIdS);
        }
    }
}
