/*
 * Shows a paged, selectable list of users for one group and returns the chosen user ids to the
 * screen that started it. The int extra "key_result_code" selects the mode. Mode 1001 loads site
 * users not yet in the group, while 1002 and 1003 load group members. The same number comes back
 * as the result code, with the ids under "key_group_members". The presenter reports each page
 * through the contract callbacks, which append rows and advance pageOffset. The adapter reports
 * every selection change through updateSelection, which refreshes the count shown on the action
 * button.
 */
package com.pelravan.zaly.activitys.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelravan.zaly.R;
import com.pelravan.zaly.adapter.DuckInviteAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.DuckGroupInviteFriendPresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckGroupInviteFriendContract;
import com.pelravan.zaly.bean.DuckGroupMemberBean;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.widget.SimpleDividerDecoration;
import com.blankj.utilcode.util.SnackbarUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerViewNoHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击邀请按钮后选择站点中用户还未加组的用户。
 * 只有点击邀请的成员是拉取未加群的成员。
 * 其他移除、管理员设置等均为查询群成员。
 */
public class DuckGroupMembersActivity extends
        BaseMvpActivity<DuckGroupInviteFriendContract.View, DuckGroupInviteFriendPresenter>
        implements DuckInviteAdapter.OnSelectListener, DuckGroupInviteFriendContract.View, XRecyclerViewNoHeader.LoadingListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.rv_duck_group_invite_friend)
    XRecyclerViewNoHeader mRecyclerView;
    @BindView(R.id.btn_duck_group_invite_friend)
    AppCompatButton btnDuckGroupInviteFriend;

    Site site;
    SiteGroup group;
    String groupId;
    DuckInviteAdapter adapter;
    /**
     * Mirrors the adapter's current selection and is replaced as a whole on each updateSelection
     * call. onViewClicked reads ids only from this list.
     */
    List<SiteUser> selectedUsers = new ArrayList<>();
    int mode;//点击群成员时不同界面的使用
    /**
     * The current user's member type in this group. It is passed to the adapter and not used here
     * otherwise.
     */
    private int userRole;

    /**
     * Offset of the next page to request. It grows by pageSize only after a successful page, so
     * with 100 it goes 0, 100, 200.
     */
    int pageOffset = 0;
    int pageSize = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_group_invite_friend);
        ButterKnife.bind(this);

        site = getIntent().getParcelableExtra("key_site");
        groupId = getIntent().getStringExtra("key_group_id");
        // With no extra, mode is 0. No switch below matches 0, so nothing is loaded and the button
        // keeps its layout text.
        mode = getIntent().getIntExtra("key_result_code", 0);//用于请求界面的邀请按钮展示样式.
        // The group must already be in the local store, because its member type and name are read
        // without a null check.
        group = SiteGroupManager.findByGroupId(groupId);
        userRole = group.getMemberType();//拿到当前用户的角色，权限。
        initToolbar();
        // The adapter is created before the first request so the success callback has a list to
        // add rows to.
        initRecyclerView();
        loadInitialData();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLoadingMoreProgressStyle(0);
        mRecyclerView.setLoadingListener(this);
        // Enables the list's load-more trigger, which calls onLoadMore when the user scrolls to
        // the end.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.addItemDecoration(new SimpleDividerDecoration(this, 0));
        // The adapter receives mode and role, so how rows are shown or selectable can differ per
        // mode.
        adapter = new DuckInviteAdapter(this, site, mode, userRole);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnSelectListener(this);
    }

    /**
     * 加载数据，按模式设置按钮文字。
     */
    private void loadInitialData() {
        // Each mode sets its own button label with a count of 0, then asks for the first page at
        // offset 0.
        switch (mode) {
            case 1001://邀请群成员
                btnDuckGroupInviteFriend.setText(String.format(getString(R.string.duck_activity_group_members_invite_right_away), 0));
                presenter.loadFriendUNJoinGroup(site, groupId, pageOffset, pageSize);
                break;
            case 1002://移除群成员
                btnDuckGroupInviteFriend.setText(String.format(getString(R.string.duck_activity_group_members_remove_member), 0));
                presenter.loadGroupMembers(site, groupId, mode, pageOffset, pageSize);
                break;
            case 1003://设置群管理员
                btnDuckGroupInviteFriend.setText(String.format(getString(R.string.duck_activity_group_members_set_admin), 0));
                presenter.loadGroupMembers(site, groupId, mode, pageOffset, pageSize);
                break;
        }
    }

    private void initToolbar() {
        tvDuckToolbarTitle.setText(group.getGroupName());
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OnClick(R.id.btn_duck_group_invite_friend)
    public void onViewClicked(View view) {
        // Setting admins returns even when nothing is selected, so the caller can receive an empty
        // id list.
        if (mode == 1003) {//设置群管理员
            ArrayList<String> inviteUids = new ArrayList<>();
            for (SiteUser user : selectedUsers)
                inviteUids.add(user.getUserId());
            //------------------------结果返回--------------------------
            Intent intent = new Intent();
            intent.putStringArrayListExtra("key_group_members", inviteUids);
            // The mode itself is used as the result code rather than a standard OK value, so the
            // caller distinguishes outcomes by that number.
            setResult(mode, intent);
            finish();
            return;
        }

        // Inviting and removing need at least one selection. Otherwise a snackbar is shown and the
        // screen stays open.
        if (selectedUsers.isEmpty()) {
            SnackbarUtils.with(view).setMessage(getString(R.string.duck_notice_please_select_friend_invite)).show();
            return;
        }
        ArrayList<String> inviteUids = new ArrayList<>();
        for (SiteUser user : selectedUsers) {
            inviteUids.add(user.getUserId());
        }
        //------------------------结果返回--------------------------
        Intent intent = new Intent();
        intent.putStringArrayListExtra("key_group_members", inviteUids);
        setResult(mode, intent);
        finish();
    }

    @Override
    public void updateSelection(List<SiteUser> selectedUsers) {
        // The contents are copied into this activity's own list instead of keeping the adapter's
        // list.
        this.selectedUsers.clear();
        this.selectedUsers.addAll(selectedUsers);
        switch (mode) {
            case 1001://邀请群成员
                // The label shows the new count. For example, 3 selected users format the invite
                // label with 3.
                btnDuckGroupInviteFriend.setText(String.format(getString(R.string.duck_activity_group_members_invite_right_away), selectedUsers.size()));
                break;
            case 1002://移除群成员
                btnDuckGroupInviteFriend.setText(String.format(getString(R.string.duck_activity_group_members_remove_member), selectedUsers.size()));
                break;
            case 1003://设置群管理员
                btnDuckGroupInviteFriend.setText(String.format(getString(R.string.duck_activity_group_members_set_admin), selectedUsers.size()));
                break;
        }
    }

    @Override
    public void onLoadFriendUNJoinGroupSuccsess(List<DuckGroupMemberBean> list) {
        // Ends the load-more footer state so a later scroll can trigger another load.
        mRecyclerView.loadMoreComplete();
        // The offset moves only on success, so after a failure the next load-more asks for the
        // same page again.
        pageOffset += pageSize;
        adapter.addData(list);
    }

    @Override
    public void onLoadFriendUNJoinGroupFailed(TaskException e) {
        // On failure only the footer is reset; pageOffset is unchanged and nothing is added.
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void onLoadGroupMenmersSuccess(List<DuckGroupMemberBean> duckGroupMemberBeans) {
        mRecyclerView.loadMoreComplete();
        pageOffset += pageSize;
        adapter.addData(duckGroupMemberBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadGroupMenmersFailed(TaskException e) {
        mRecyclerView.loadMoreComplete();
    }

    /**
     * Shared by both kinds of load. setNoMore stops further load-more calls once a page comes back
     * empty.
     */
    @Override
    public void onLoadEmpty() {
        mRecyclerView.loadMoreComplete();
        mRecyclerView.setNoMore(true);
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Repeats the request choice from loadInitialData at the current pageOffset, but leaves
        // the button label alone.
        switch (mode) {
            case 1001://邀请群成员
                presenter.loadFriendUNJoinGroup(site, groupId, pageOffset, pageSize);
                break;
            case 1002://移除群成员
                presenter.loadGroupMembers(site, groupId, mode, pageOffset, pageSize);
                break;
            case 1003://设置群管理员
                presenter.loadGroupMembers(site, groupId, mode, pageOffset, pageSize);
                break;
        }
    }
}
