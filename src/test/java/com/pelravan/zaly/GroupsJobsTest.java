/*
 * Robolectric tests of group screens against a StubServer: the device user is logged in with
 * TestSupport.loginSite, other users and groups are made on the server, and a screen is then
 * driven while the local group tables, the screen and the server's group profile are checked. The
 * fields site, groupId and manageController are state that the helpers read: a test or
 * ownerWithGroup sets site and groupId before calling invite, setAdmin, openProfile, serverProfile
 * or serverMemberIds, and openManage stores the controller so a test can pause and resume the
 * manage screen. A screen started for a result is built from the Intent the shadow recorded, and
 * its result is handed back to the starter with receiveResult. clickItem lays a list out first,
 * because a RecyclerView has no view holders to click until it has been measured.
 */
package com.pelravan.zaly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.activitys.DuckEditMarkDownActivity;
import com.pelravan.zaly.activitys.DuckShowQRCodeActivity;
import com.pelravan.zaly.activitys.group.DuckCreateGroupActivity;
import com.pelravan.zaly.activitys.group.DuckGroupChatListActivity;
import com.pelravan.zaly.activitys.group.DuckGroupManageActivity;
import com.pelravan.zaly.activitys.group.DuckGroupMembersActivity;
import com.pelravan.zaly.activitys.group.DuckGroupMembersDetailActivity;
import com.pelravan.zaly.activitys.group.DuckGroupProfileActivity;
import com.pelravan.zaly.activitys.group.GroupSpeakerListActivity;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.activitys.user.DuckUserProfileActivity;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMemberManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.stubs.StubServer;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFriendAccept;
import com.bralavex.proto.site.ApiFriendApply;
import com.bralavex.proto.site.ApiGroupInvite;
import com.bralavex.proto.site.ApiGroupProfile;
import com.bralavex.proto.site.ApiGroupUpdate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group jobs, each from the screen it starts on, against the site server replacement:
 * the device user and a few others made on the server, one group per test.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {
    private StubServer server;
    /**
     * The device user's site; getRemark() is that user's session for server.call and
     * getExtraConfig() is its user id.
     */
    private Site site;
    /**
     * The group that invite, setAdmin, openProfile and the server lookups act on; it must be set
     * before any of them runs.
     */
    private String groupId;
    /**
     * Filled by openManage and read by editGroupNotice to pause and resume the manage screen; it
     * stays null in tests that never open manage.
     */
    private ActivityController<DuckGroupManageActivity> manageController;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    // ------------------------------------------------------------------ jobs from the group list

    @Test
    public void createGroup() throws Exception {
        // The group is created from the group list's menu; creating it must close the create
        // screen and start the new group's chat.
        site = TestSupport.loginSite("p57-owner");
        DuckGroupChatListActivity list = openGroupList();
        shadowOf(list).clickMenuItem(R.id.duck_action_create_group);
        DuckCreateGroupActivity create = Robolectric.buildActivity(DuckCreateGroupActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((TextView) create.findViewById(R.id.et_create_group_input)).setText("Climbers");
        create.findViewById(R.id.btn_create_group).performClick();
        // The screen finishing is the sign the server answered, so the started chat intent is read
        // only after it.
        TestSupport.waitFor(5000, create::isFinishing);
        // the new group's chat opens, the group stored with the device user as its owner
        Intent chat = shadowOf(create).getNextStartedActivity();
        assertEquals(DuckGroupMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The id comes from the chat intent because the group was made through the UI, and
        // serverProfile needs it in groupId.
        groupId = chat.getStringExtra("key_group_id");
        assertEquals("Climbers", SiteGroupManager.findByGroupId(groupId).getName3());
        // The stored member type must read 3, the same value groupProfileWithFirstMembers expects
        // for a group's owner.
        assertEquals(3, SiteGroupManager.findByGroupId(groupId).getMemberType());
        assertEquals(site.getExtraConfig(), serverProfile().getProfile().getOwner().getUserId());
    }

    @Test
    public void listMyGroups() throws Exception {
        site = TestSupport.loginSite("p58-me");
        // Three groups: Alpha made by the device user, Beta made by the other user who then
        // invites the device user, and Gamma made by the other user alone, so two should reach the
        // list.
        String other = server.login("p58-other");
        TestSupport.createGroup(site.getRemark(), "Alpha");
        // groupId must point at Beta before invite runs, since invite adds the device user to
        // whichever group groupId holds.
        groupId = TestSupport.createGroup(other, "Beta");
        invite(other, site.getExtraConfig());
        TestSupport.createGroup(other, "Gamma");
        DuckGroupChatListActivity list = openGroupList();
        RecyclerView rows = list.findViewById(R.id.rv_duck_activity_group_chat_list);
        // refresh-header slot, the count header, two groups, the load-more footer
        TestSupport.waitFor(5000, () -> rows.getAdapter().getItemCount() == 5);
        // Position -1 clicks nothing; the call only lays the list out so the header at position 1
        // has a view holder.
        clickItem(rows, -1);
        // The count header must show 2 groups, so Gamma, which the device user never joined, is
        // left out.
        assertEquals("共 2 个群聊", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertEquals(2, SiteGroupManager.querySitePage(site, 0, 100).size());
        // With the refresh slot at 0 and the count header at 1, positions 2 and 3 are the two
        // groups; the one at 3 must open Beta's chat.
        clickItem(rows, 3);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(DuckGroupMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(groupId, chat.getStringExtra("key_group_id"));
    }

    /** The group list as the contacts tab opens it. */
    private DuckGroupChatListActivity openGroupList() {
        return Robolectric.buildActivity(DuckGroupChatListActivity.class, new Intent().putExtra("key_site", site)).setup().get();
    }

    // ------------------------------------------------------------------ jobs from the group profile

    @Test
    public void groupProfileWithFirstMembers() throws Exception {
        ownerWithGroup("p59", "Hikers");
        // The owner invites two new server users, giving three members.
        invite(site.getRemark(), member("p59-bob"), member("p59-cid"));
        DuckGroupProfileActivity profile = openProfile();
        // The member count in the header is the last to settle, so the wait watches for 3 there
        // before the other checks.
        TestSupport.waitFor(5000, () -> "群成员(3)".equals(text(profile, R.id.tv_group_profile_members)));
        assertEquals("Hikers", text(profile, R.id.tv_group_profile_name));
        // three members and the invite cell; the owner sees manage and dissolve
        assertEquals(4, members(profile).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_group_profile_manage).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_group_profile_dissolve).getVisibility());
        // The local member table must also hold all three.
        assertEquals(3, SiteGroupMemberManager.listMembers(site.getRowId(), groupId).size());
        assertEquals(3, SiteGroupManager.findByGroupId(groupId).getMemberType());
    }

    @Test
    public void inviteFriends() throws Exception {
        ownerWithGroup("p60", "Readers");
        // Both users are made friends of the device user, but neither is in the group yet, so the
        // profile shows the owner and the invite cell.
        String bob = friend("p60-bob");
        friend("p60-cid");
        DuckGroupProfileActivity profile = openProfile();
        TestSupport.waitFor(5000, () -> members(profile).getAdapter().getItemCount() == 2);
        // Position 1, after the owner, is the invite cell; it starts the picker for a result.
        clickItem(members(profile), 1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The picker is told which request it serves through the "key_result_code" extra, which
        // must be 1001.
        assertEquals(1001, pick.getIntExtra("key_result_code", 0));
        DuckGroupMembersActivity picker = Robolectric.buildActivity(DuckGroupMembersActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_duck_group_invite_friend);
        // two rows and the load-more footer
        TestSupport.waitFor(5000, () -> list.getAdapter().getItemCount() == 3);
        clickItem(list, 0);
        picker.findViewById(R.id.btn_duck_group_invite_friend).performClick();
        // The invite button finishes the picker at once; no wait is needed.
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results back on its own, so the picker's result code and
        // intent are handed to the profile by hand.
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestSupport.waitFor(5000, () -> members(profile).getAdapter().getItemCount() == 3);
        // Ticking the first row must have invited bob, and the server must list just the owner and
        // bob.
        assertTrue(serverMemberIds().contains(bob));
        assertEquals(2, serverMemberIds().size());
    }

    @Test
    public void quitGroup() throws Exception {
        // The group belongs to a server-only owner and the device user joins as bob, so the
        // profile offers quit instead of dissolve.
        String owner = server.login("p61-owner");
        groupId = TestSupport.createGroup(owner, "Runners");
        site = TestSupport.loginSite("p61-bob");
        invite(owner, site.getExtraConfig());
        DuckGroupProfileActivity profile = openProfile();
        TestSupport.waitFor(5000, () -> profile.findViewById(R.id.btn_group_profile_quit).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.btn_group_profile_quit).performClick();
        TestSupport.confirmDialog();
        TestSupport.waitFor(5000, profile::isFinishing);
        // After quitting, the local group row stays with group type -1, and the owner's member
        // list must no longer hold bob.
        assertEquals(-1, SiteGroupManager.findByGroupId(groupId).getGroupType());
        assertFalse(serverMemberIds(owner).contains(site.getExtraConfig()));
    }

    @Test
    public void dissolveGroup() throws Exception {
        ownerWithGroup("p62", "Chess");
        DuckGroupProfileActivity profile = openProfile();
        TestSupport.waitFor(5000, () -> profile.findViewById(R.id.btn_group_profile_dissolve).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.btn_group_profile_dissolve).performClick();
        TestSupport.confirmDialog();
        TestSupport.waitFor(5000, profile::isFinishing);
        // Dissolving leaves the local row with group type -2; the server's reply to a later
        // profile request must carry "error.alert" under the header key "_1".
        assertEquals(-2, SiteGroupManager.findByGroupId(groupId).getGroupType());
        assertEquals("error.alert", server.call(site.getRemark(), "api.group.profile",
                ApiGroupProfile.ApiGroupProfileRequest.newBuilder().setGroupId(groupId).build()).getHeaderOrThrow("_1"));
    }

    @Test
    public void muteGroup() throws Exception {
        // The wait for the local group row keeps the mute click from running before the profile
        // has stored the group.
        ownerWithGroup("p63", "Quiet");
        DuckGroupProfileActivity profile = openProfile();
        TestSupport.waitFor(5000, () -> SiteGroupManager.findByGroupId(groupId) != null);
        Switch mute = profile.findViewById(R.id.sw_group_profile_mute);
        assertFalse(mute.isChecked());
        profile.findViewById(R.id.ll_group_profile_mute).performClick();
        TestSupport.waitFor(5000, mute::isChecked);
        // Muting must show both locally and in the server's profile for the device user.
        assertTrue(SiteGroupManager.findByGroupId(groupId).isMute());
        assertTrue(serverProfile().getIsMute());
    }

    @Test
    public void showGroupQr() throws Exception {
        // Only the intent is checked: the QR screen must get type 1 and this group's id, and it is
        // never built.
        ownerWithGroup("p64", "Scanners");
        DuckGroupProfileActivity profile = openProfile();
        profile.findViewById(R.id.ll_group_profile_qrcode).performClick();
        Intent qr = shadowOf(profile).getNextStartedActivity();
        assertEquals(DuckShowQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(1, qr.getIntExtra("key_qr_type", -1));
        assertEquals(groupId, qr.getStringExtra("key_group_id"));
    }

    @Test
    public void allMembersList() throws Exception {
        // The owner invites bob and cid and makes bob an admin, so the detail list should have one
        // owner, one admin and one member.
        ownerWithGroup("p70", "Everyone");
        String bob = member("p70-bob");
        String cid = member("p70-cid");
        invite(site.getRemark(), bob, cid);
        setAdmin(site.getRemark(), bob, Net.DataWriteType.WriteAdd);
        DuckGroupProfileActivity profile = openProfile();
        profile.findViewById(R.id.ll_group_profile_members).performClick();
        DuckGroupMembersDetailActivity detail = Robolectric.buildActivity(DuckGroupMembersDetailActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.duck_rv_group_members_detail);
        // the server page: owner, admin, member, each group titled with its count
        TestSupport.waitFor(5000, () -> drawnText(list).contains("管理员(1)"));
        assertTrue(drawnText(list).containsAll(java.util.Arrays.asList("群主(1)", "成员(1)")));
        // rows after the refresh-header slot; a member opens that user's profile
        assertEquals("p70-cid", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.tv_group_members_detail_item_name)).getText().toString());
        // With the refresh slot at 0, owner at 1 and admin bob at 2, position 3 is cid; clicking
        // it must open cid's profile.
        clickItem(list, 3);
        Intent user = shadowOf(detail).getNextStartedActivity();
        assertEquals(DuckUserProfileActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(cid, user.getStringExtra("key_user_id"));
    }

    // ------------------------------------------------------------------ jobs from group manage

    @Test
    public void renameGroup() throws Exception {
        // The owner renames through the manage screen's dialog; the manage screen, the local row
        // and the server must all show "New name".
        ownerWithGroup("p65", "Old name");
        DuckGroupManageActivity manage = openManage(openProfile());
        manage.findViewById(R.id.rl_group_manage_name).performClick();
        TestSupport.confirmDialog("New name");
        TestSupport.waitFor(5000, () -> "New name".equals(text(manage, R.id.tv_group_manage_name)));
        assertEquals("New name", SiteGroupManager.findByGroupId(groupId).getName3());
        assertEquals("New name", serverProfile().getProfile().getName());
    }

    @Test
    public void editGroupNotice() throws Exception {
        ownerWithGroup("p66", "Notices");
        DuckGroupManageActivity manage = openManage(openProfile());
        manage.findViewById(R.id.rl_group_manage_desc).performClick();
        // The editor is built from the intent the notice row started; saving must close it and
        // store the markdown on the server.
        DuckEditMarkDownActivity editor = Robolectric.buildActivity(DuckEditMarkDownActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        ((TextView) editor.findViewById(R.id.et_edit_markdown)).setText("Meet at **nine**");
        editor.findViewById(R.id.btn_edit_markdown_save).performClick();
        TestSupport.waitFor(5000, editor::isFinishing);
        assertEquals("Meet at **nine**", serverProfile().getProfile().getDescription().getBody());
        // back on the manage screen the stored notice shows
        manageController.pause().resume();
        assertEquals("Meet at **nine**", text(manage, R.id.tv_group_manage_editted));
    }

    @Test
    public void setJoinPermission() throws Exception {
        ownerWithGroup("p67", "Closed");
        DuckGroupManageActivity manage = openManage(openProfile());
        // The permission row opens a MaterialDialog list; item 2 is chosen, and the local value 2
        // must pair with GroupJoinPermissionAdmin on the server.
        manage.findViewById(R.id.rl_group_manage_permiss).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        clickItem(dialog.getRecyclerView(), 2);
        TestSupport.waitFor(5000, () -> SiteGroupManager.findByGroupId(groupId).getPermissionJoin2() == 2);
        assertEquals(Group.GroupJoinPermissionType.GroupJoinPermissionAdmin, serverProfile().getProfile().getPermissionJoin());
    }

    @Test
    public void removeMembers() throws Exception {
        ownerWithGroup("p68", "Crowded");
        // Three members, yet the picker is told to wait for two rows, so the owner is not offered;
        // the first row ticked must be bob.
        String bob = member("p68-bob");
        invite(site.getRemark(), bob, member("p68-cid"));
        DuckGroupManageActivity manage = openManage(openProfile());
        DuckGroupMembersActivity picker = pickFromManage(manage, R.id.rl_group_manage_remove_members, 2);
        returnPick(manage, picker);
        // Removal shows locally as bob's member row disappearing, and the server must keep two
        // members without bob.
        TestSupport.waitFor(5000, () -> SiteGroupMemberManager.findMember(groupId, site.getRowId(), bob) == null);
        assertEquals(2, serverMemberIds().size());
        assertFalse(serverMemberIds().contains(bob));
    }

    @Test
    public void setAdmins() throws Exception {
        ownerWithGroup("p69", "Leaders");
        String bob = member("p69-bob");
        invite(site.getRemark(), bob);
        DuckGroupManageActivity manage = openManage(openProfile());
        // Bob is the only row offered; after he is picked, his local member type must become 2 and
        // he must be the server's first admin.
        DuckGroupMembersActivity picker = pickFromManage(manage, R.id.rl_group_manage_set, 1);
        returnPick(manage, picker);
        TestSupport.waitFor(5000, () -> SiteGroupMemberManager.findMember(groupId, site.getRowId(), bob).getMemberType() == 2);
        assertEquals(bob, serverProfile().getProfile().getAdmins(0).getUserId());
        assertTrue(SiteGroupManager.findByGroupId(groupId).isAdmin(bob));
    }

    @Test
    public void setSpeakers() throws Exception {
        ownerWithGroup("p71", "Stage");
        String bob = member("p71-bob");
        invite(site.getRemark(), bob);
        DuckGroupProfileActivity profile = openProfile();
        // The wait for bob's local member row means the speaker screen will find him among the
        // members.
        TestSupport.waitFor(5000, () -> SiteGroupMemberManager.findMember(groupId, site.getRowId(), bob) != null);
        profile.findViewById(R.id.ll_group_profile_speaker).performClick();
        GroupSpeakerListActivity speakers = Robolectric.buildActivity(GroupSpeakerListActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        Switch limit = speakers.findViewById(R.id.duck_st_group_banned);
        assertFalse(limit.isChecked());
        // "only speakers talk" on: the owner becomes the first speaker
        speakers.findViewById(R.id.duck_ll_group_banned).performClick();
        TestSupport.waitFor(5000, limit::isChecked);
        // bob, among the other members, is made a speaker
        ExpandableListView lists = speakers.findViewById(R.id.duck_expand_group_speaker_list);
        // The row is built straight from the adapter, group 1 and child 0, without laying out the
        // list; it must be bob's.
        View row = lists.getExpandableListAdapter().getChildView(1, 0, true, null, lists);
        assertEquals("p71-bob", ((TextView) row.findViewById(R.id.tv_speaker_item_name)).getText().toString());
        row.findViewById(R.id.tv_speaker_item_action).performClick();
        // The wait is on group 0 holding one child; the server's speaker list must then hold both
        // bob and the device user.
        TestSupport.waitFor(5000, () -> lists.getExpandableListAdapter().getChildrenCount(0) == 1);
        List<String> onServer = new ArrayList<>();
        for (com.bralavex.proto.core.User.PublicUserProfile p : serverProfile().getProfile().getSpeakersList()) {
            onServer.add(p.getUserId());
        }
        assertTrue(onServer.contains(bob) && onServer.contains(site.getExtraConfig()));
    }

    @Test
    public void renameByMemberWhoIsNoLongerAdmin_isRefused() throws Exception {
        // Bob is made admin before the manage screen opens and demoted while it is open, so the
        // screen still offers rename.
        String owner = server.login("pm-owner");
        groupId = TestSupport.createGroup(owner, "Kept name");
        site = TestSupport.loginSite("pm-bob");
        invite(owner, site.getExtraConfig());
        setAdmin(owner, site.getExtraConfig(), Net.DataWriteType.WriteAdd);
        DuckGroupManageActivity manage = openManage(openProfile());
        // the owner takes the admin role back while bob has the manage screen open
        setAdmin(owner, site.getExtraConfig(), Net.DataWriteType.WriteDel);
        manage.findViewById(R.id.rl_group_manage_name).performClick();
        TestSupport.confirmDialog("Taken over");
        // Nothing should change, so there is no condition to wait for; the sleep and idle give a
        // reply time to arrive before the name is checked on screen, locally and on the server.
        Thread.sleep(500);
        TestSupport.idleMain();
        assertEquals("Kept name", text(manage, R.id.tv_group_manage_name));
        assertEquals("Kept name", SiteGroupManager.findByGroupId(groupId).getName3());
        assertEquals("Kept name", serverProfile(owner).getProfile().getName());
    }

    // ------------------------------------------------------------------ helpers

    /** The device user (owner) logged in, with a group made on the server. */
    private void ownerWithGroup(String prefix, String groupName) throws Exception {
        // The owner name is the prefix plus "-owner", and the group is made on the server with
        // that user's session.
        site = TestSupport.loginSite(prefix + "-owner");
        groupId = TestSupport.createGroup(site.getRemark(), groupName);
    }

    /** The group profile as the group chat opens it. */
    private DuckGroupProfileActivity openProfile() throws Exception {
        Intent intent = new Intent().putExtra("key_group_id", groupId).putExtra("key_site", site);
        DuckGroupProfileActivity profile = Robolectric.buildActivity(DuckGroupProfileActivity.class, intent).setup().get();
        // The member list filling shows the profile has loaded; the tests read its other views
        // after this.
        TestSupport.waitFor(5000, () -> members(profile).getAdapter().getItemCount() > 0);
        return profile;
    }

    private DuckGroupManageActivity openManage(DuckGroupProfileActivity profile) {
        profile.findViewById(R.id.ll_group_profile_manage).performClick();
        // The controller is kept, not just the activity, so a test can drive the manage screen's
        // lifecycle later.
        manageController = Robolectric.buildActivity(DuckGroupManageActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        return manageController.get();
    }

    /** Opens the member picker from a manage row, waits for its rows and ticks the first. */
    private DuckGroupMembersActivity pickFromManage(DuckGroupManageActivity manage, int row, int rows) throws Exception {
        // rows is the count of user rows expected; the adapter adds one footer, so the wait is for
        // rows + 1 items before the first row is ticked and the button confirms.
        manage.findViewById(row).performClick();
        DuckGroupMembersActivity picker = Robolectric.buildActivity(DuckGroupMembersActivity.class,
                shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_duck_group_invite_friend);
        // the rows and the load-more footer
        TestSupport.waitFor(5000, () -> list.getAdapter().getItemCount() == rows + 1);
        clickItem(list, 0);
        picker.findViewById(R.id.btn_duck_group_invite_friend).performClick();
        return picker;
    }

    private void returnPick(Activity starter, DuckGroupMembersActivity picker) {
        assertTrue(picker.isFinishing());
        // The picker's own intent is passed as the request, since it was built from the one the
        // manage screen started.
        shadowOf(starter).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static RecyclerView members(DuckGroupProfileActivity profile) {
        return profile.findViewById(R.id.rv_group_profile_members);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out and clicks the row at the adapter position (none for -1). */
    private static void clickItem(RecyclerView list, int position) {
        // Idling first lets pending adapter updates land; laying out at 1080 by 1920 then binds
        // view holders, without which findViewHolderForAdapterPosition returns null and the click
        // fails.
        TestSupport.idleMain();
        TestSupport.layOut(list, 1080, 1920);
        if (position >= 0) {
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    /** The texts the list's item decoration draws (group titles). */
    private static List<String> drawnText(RecyclerView list) {
        clickItem(list, -1);
        // The Robolectric canvas shadow records each drawText call, so drawing the list captures
        // the titles its item decoration writes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        list.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** A user registered on the server; returns the user id. */
    private String member(String name) {
        // Logging in registers the user on the server; the session is not kept.
        server.login(name);
        return server.userId(name);
    }

    /** A friend of the device user, kept as a contact as the contacts tab keeps it. */
    private String friend(String name) {
        String session = server.login(name);
        String id = server.userId(name);
        // The device user applies and the new user accepts with its own session, so the friendship
        // exists on the server.
        server.call(site.getRemark(), "api.friend.apply", ApiFriendApply.ApiFriendApplyRequest.newBuilder().setToUserId(id).build());
        server.call(session, "api.friend.accept", ApiFriendAccept.ApiFriendAcceptRequest.newBuilder()
                .setApplyUserId(site.getExtraConfig()).setAgree(true).build());
        // The contact is also saved locally with relation 1, so pickers that read local contacts
        // list this user without a sync.
        SiteUser user = new SiteUser();
        user.setUserId(id);
        user.setNickname(name);
        user.setRelation(1);
        SiteUserRepository.saveUserForSite(user, site);
        return id;
    }

    private void invite(String session, String... userIds) {
        // All given ids go into one api.group.invite request for the group in groupId, sent with
        // the given session.
        server.call(session, "api.group.invite", ApiGroupInvite.ApiGroupInviteRequest.newBuilder()
                .setGroupId(groupId).addAllUserIds(java.util.Arrays.asList(userIds)).build());
    }

    private void setAdmin(String ownerSession, String userId, Net.DataWriteType writeType) {
        // Adds or removes one admin through api.group.update, depending on writeType: WriteAdd or
        // WriteDel.
        server.call(ownerSession, "api.group.update", ApiGroupUpdate.ApiGroupUpdateRequest.newBuilder().setGroupId(groupId)
                .addValues(ApiGroupUpdate.ApiGroupUpdateValue.newBuilder().setType(ApiGroupUpdate.ApiGroupUpdateType.ApiGroupUpdateAdmins)
                        .addAdminUserIds(userId).setWriteType(writeType)).build());
    }

    private ApiGroupProfile.ApiGroupProfileResponse serverProfile() throws Exception {
        // Uses the device user's session; the overload takes another session when the device user
        // is no longer a member.
        return serverProfile(site.getRemark());
    }

    private ApiGroupProfile.ApiGroupProfileResponse serverProfile(String session) throws Exception {
        return TestSupport.groupProfile(session, groupId);
    }

    private List<String> serverMemberIds() throws Exception {
        return serverMemberIds(site.getRemark());
    }

    private List<String> serverMemberIds(String session) throws Exception {
        // The member ids the server gives for groupId, seen through the given session; the
        // no-argument form uses the device user's.
        return TestSupport.groupMemberIds(session, groupId);
    }
}
