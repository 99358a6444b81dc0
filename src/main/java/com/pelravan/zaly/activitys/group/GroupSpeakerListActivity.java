/*
 * Shows and edits which members of one group may speak. The site and group id come from the
 * launching intent, and the group is loaded from local storage. Each refresh rebuilds the two
 * fixed entries of speakerList: current speakers go to index 0 and everyone else to index 1, by
 * checking each member's user id against the group's speakers JSON. Adapter callbacks and clicks
 * on the banned row send add or remove requests through the presenter. Only the presenter's
 * success callback replaces siteGroup and redraws, so the screen follows the server's answer, not
 * the user's tap.
 */
package com.pelravan.zaly.activitys.group;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelravan.zaly.R;
import com.pelravan.zaly.adapter.DuckGroupSpeakerExpandAdapter;
import com.pelravan.zaly.basic.BaseMvpActivity;
import com.pelravan.zaly.basic.mvp.GroupSpeakerListPresenter;
import com.pelravan.zaly.basic.mvp.contract.GroupSpeakerListContract;
import com.pelravan.zaly.bean.ExpandSpeaker;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.GroupMember;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bralavex.proto.site.ApiGroupSetSpeaker;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发言人相关的设置页面
 */
public class GroupSpeakerListActivity extends BaseMvpActivity<GroupSpeakerListContract.View, GroupSpeakerListPresenter>
        implements CompoundButton.OnCheckedChangeListener, ExpandableListView.OnGroupClickListener, DuckGroupSpeakerExpandAdapter.OnSpeakerActionListener
        , GroupSpeakerListContract.View {

    @BindView(R.id.tv_duck_toolbar_title)
    TextView tvDuckToolbarTitle;
    @BindView(R.id.rl_duck_toolbar_content)
    RelativeLayout rlDuckToolbarContent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.duck_expand_group_speaker_list)
    ExpandableListView duckExpandGroupSpeakerList;
    @BindView(R.id.duck_st_group_banned)
    Switch duckStGroupBanned;

    /**
     * Read once from the intent in onCreate. Its row id keys every local lookup, and it is passed
     * as the first argument of each presenter request.
     */
    private Site site;
    private String groupId;
    /**
     * Local copy of the group and the only source for speaker state. It is replaced by the group
     * passed to onSetGroupSpeakersSuccess. If no local row matches groupId it is null, and both
     * speaker checks then return false.
     */
    private SiteGroup siteGroup;

    /**
     * Gets its two header entries in onCreate: index 0 for current speakers and index 1 for other
     * members. refreshSpeakerLists clears and refills their member and user lists in place.
     */
    protected List<ExpandSpeaker> speakerList = new ArrayList<>();
    DuckGroupSpeakerExpandAdapter speakerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_group_speaker_list);
        ButterKnife.bind(this);

        site = getIntent().getParcelableExtra("key_site");
        groupId = getIntent().getStringExtra("key_group_id");
        siteGroup = SiteGroupManager.findByGroupId(groupId);

        initToolbar();

        // The listener ignores the new value and resets the switch to the stored state, so a
        // toggle only sticks after a successful request changes siteGroup. Setting the same value
        // again raises no further callback, so this does not loop.
        duckStGroupBanned.setOnCheckedChangeListener(this);

        speakerAdapter = new DuckGroupSpeakerExpandAdapter(speakerList, this, site, siteGroup);
        speakerAdapter.setOnSpeakerActionListener(this);
        duckExpandGroupSpeakerList.setAdapter(speakerAdapter);
        duckExpandGroupSpeakerList.setGroupIndicator(null);// 不显示组的图标
        duckExpandGroupSpeakerList.setOnGroupClickListener(this);// 设置点击监听

        // Order matters: refreshSpeakerLists addresses these entries as index 0 and 1, and
        // onResume runs it only after onCreate has added both.
        ExpandSpeaker groupSpeaker = new ExpandSpeaker();
        groupSpeaker.setName("当前发言人员");
        speakerList.add(groupSpeaker);


        ExpandSpeaker otherSpeaker = new ExpandSpeaker();
        otherSpeaker.setName("其他成员列表");
        speakerList.add(otherSpeaker);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refreshBannedState();
    }

    private void refreshBannedState() {
        duckStGroupBanned.setChecked(isSpeakerLimited());
        // A group with at least one speaker shows the lists. With no speakers, or no siteGroup,
        // the lists are hidden.
        if (isSpeakerLimited()) {
            duckExpandGroupSpeakerList.setVisibility(View.VISIBLE);

        } else {
            duckExpandGroupSpeakerList.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSpeakerLists();
    }

    private void refreshSpeakerLists() {
        refreshBannedState();
        // All four inner lists are cleared first, so repeated refreshes after each successful
        // change do not duplicate members.
        speakerList.get(0).getSiteGroupMembers().clear();
        speakerList.get(0).getSiteUsers().clear();

        speakerList.get(1).getSiteGroupMembers().clear();
        speakerList.get(1).getSiteUsers().clear();

        // 成员分为当前发言人和其他成员两组
        List<GroupMember> groupMembers = SiteGroupMemberManager.listAdmins(site.getRowId(), groupId);
        // Each member goes to exactly one entry, which keeps member and user lists index-aligned
        // within it. Example: speakers JSON ["u1"] with members u1 and u2 puts u1 at index 0 and
        // u2 at index 1.
        for (GroupMember groupMember : groupMembers) {
            if (isSpeaker(SiteUserRepository.findUser(site.getRowId(), groupMember.getUserId()))) {
                speakerList.get(0).getSiteGroupMembers().add(groupMember);
                speakerList.get(0).getSiteUsers().add(SiteUserRepository.findUser(site.getRowId(), groupMember.getUserId()));
            } else {
                speakerList.get(1).getSiteGroupMembers().add(groupMember);
                speakerList.get(1).getSiteUsers().add(SiteUserRepository.findUser(site.getRowId(), groupMember.getUserId()));
            }
        }

        speakerAdapter.notifyDataSetChanged();
        // Groups are expanded again after every data change. Because onGroupClick consumes header
        // clicks, both sections stay open.
        for (int i = 0; i < speakerList.size(); i++) {
            duckExpandGroupSpeakerList.expandGroup(i);
        }
    }

    /**
     * 初始化头部内容
     */
    private void initToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvDuckToolbarTitle.setText("发言人列表");
    }


    /**
     * 添加成为发言者
     */
    @Override
    public void onAddSpeakerClick(View view, SiteUser siteUser) {
        presenter.setGroupSpeakers(site, groupId, siteUser.getUserId(), ApiGroupSetSpeaker.SetSpeakerType.AddSpeaker);
    }


    /**
     * 取消成为发言人
     */
    @Override
    public void onRemoveSpeakerClick(View view, SiteUser siteUser) {
        presenter.setGroupSpeakers(site, groupId, siteUser.getUserId(), ApiGroupSetSpeaker.SetSpeakerType.RemoveSpeaker);
    }

    /**
     * 将所有的spkers都去掉，
     */
    @Override
    public void cancleAllSpeaker(View view) {
        List<String> userIdList = new ArrayList<>();
        List<SiteUser> siteUsers = speakerList.get(0).getSiteUsers();
        for (SiteUser siteUser : siteUsers) {
            userIdList.add(siteUser.getUserId());
        }
        // All current speaker ids go out in one RemoveSpeaker request. If index 0 is empty, an
        // empty list is sent.
        presenter.setGroupSpeakers(site, groupId, userIdList, ApiGroupSetSpeaker.SetSpeakerType.RemoveSpeaker);
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so ExpandableListView skips its own expand or
        // collapse of the header.
        return true;
    }


    @Override
    public void onSetGroupSpeakersSuccess(SiteGroup siteGroup) {
        // The group returned by the presenter replaces the local one before the redraw, so the
        // switch and both lists are recomputed from it.
        this.siteGroup = siteGroup;
        refreshSpeakerLists();
    }

    @Override
    public void onSetGroupSpeakersFailed(TaskException e) {
        // Only a toast is shown; siteGroup and the lists keep their previous state.
        ToastUtils.showShort("设置失败,请稍后再试!");
    }

    /**
     * 判断用户是否被设置成了发言人
     */
    public boolean isSpeaker(SiteUser siteUser) {
        // A null or empty parsed list, or an id not in it, gives false. The JSON is parsed again
        // on every call. No stored group also gives false.
        if (siteGroup == null) {
            return false;
        }
        // Example: speakers JSON ["u1","u2"] and a user whose id is u2 gives true.
        List<String> speakerIds = JSON.parseArray(siteGroup.getSpeakersJson(), String.class);
        if (speakerIds != null && !speakerIds.isEmpty() && speakerIds.contains(siteUser.getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * 群是否设置了发言人，即仅发言人可以发言
     */
    public boolean isSpeakerLimited() {
        if (siteGroup == null) {
            return false;
        }
        // Example: "[]" parses to an empty list and gives false; ["u1"] gives true.
        List<String> speakerIds = JSON.parseArray(siteGroup.getSpeakersJson(), String.class);
        if (speakerIds != null && !speakerIds.isEmpty()) {
            return true;
        }
        return false;
    }

    @OnClick(R.id.duck_ll_group_banned)
    public void onBannedSwitch() {
        // The switch still shows the stored state here, so unchecked means the group has no
        // speakers yet. An AddSpeaker request is then sent with site.getExtraConfig() as its user
        // argument.
        if (!duckStGroupBanned.isChecked()) {
            presenter.setGroupSpeakers(site, groupId, site.getExtraConfig(), ApiGroupSetSpeaker.SetSpeakerType.AddSpeaker);
        } else {
            // Checked means speakers exist, so every id parsed from the stored JSON is removed in
            // one request. A parse failure or a null siteGroup throws into the catch, which only
            // prints the trace and sends nothing.
            try {
                List<String> speakerIds = JSON.parseArray(siteGroup.getSpeakersJson(), String.class);
                presenter.setGroupSpeakers(site, groupId, speakerIds, ApiGroupSetSpeaker.SetSpeakerType.RemoveSpeaker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
