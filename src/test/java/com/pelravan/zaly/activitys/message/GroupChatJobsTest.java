/*
 * Robolectric tests of the group chat screen, with alice in the app and bob and carol acting
 * straight on the stub server. setUp logs all three in under new names, and each test first has
 * one of them create the group "Ducks" with all three invited. Work is driven through clicks,
 * touch events and activity callbacks on DuckGroupMessageActivity, then checked in the local
 * group-message and room tables and through bob's or carol's own server calls. Messages sent on
 * the server before the screen opens reach alice's tables only after ImConnector.startConnections,
 * so those tests wait for the stored row before opening the screen. The screen's controller is
 * kept in a field so tearDown can close it.
 */
package com.pelravan.zaly.activitys.message;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.R;
import com.pelravan.zaly.TestSupport;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckApplyFriendActivity;
import com.pelravan.zaly.activitys.DuckFileActivity;
import com.pelravan.zaly.activitys.group.DuckGroupProfileActivity;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.fragments.ChatRoomFragment;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.util.AppStorage;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiFileDownload;
import com.bralavex.proto.site.ApiGroupInvite;
import com.bralavex.proto.site.ApiGroupRemoveMember;
import com.bralavex.proto.site.ImCtsMessage;
import com.bralavex.proto.site.ImCtsSync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group chat jobs: alice uses the app, bob and carol act on the site server
 * replacement; messages travel over alice's IM link (Zaly TCP).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {
    /**
     * The one stub server per JVM from TestSupport, shared by all tests, so names must be new each
     * time.
     */
    private StubServer server;
    /**
     * Alice's site record, whose remark holds her session id and whose extraConfig holds her user
     * id, as loginSite sets them.
     */
    private Site site;
    private String bobSession;
    private String bobId;
    private String carolSession;
    private String carolId;
    /**
     * Set by createGroup; sends, openGroup and the profile helpers read it, so every test calls
     * createGroup first.
     */
    private String groupId;
    /**
     * Set only by openGroup, so it stays null in a test that never opens the screen, which is what
     * tearDown checks.
     */
    private ActivityController<DuckGroupMessageActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // A base-36 nanoTime suffix keeps the three login names new in each test, since the server
        // keeps its users for the whole JVM.
        String suffix = Long.toString(System.nanoTime(), 36);
        // Alice logs in at the Zaly address rather than the HTTP one, so her stored site points
        // the IM link at the server's TCP side.
        site = TestSupport.loginSite(server.getZalyUrl(), "alice" + suffix);
        bobSession = server.login("bob" + suffix);
        bobId = server.userId("bob" + suffix);
        carolSession = server.login("carol" + suffix);
        carolId = server.userId("carol" + suffix);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the screen through pause, stop and destroy in lifecycle order, so the next
            // test starts without it.
            controller.pause().stop().destroy();
        }
    }

    /** ownerSession creates the group "Ducks" and invites the others of alice, bob and carol. */
    private void createGroup(String ownerSession) throws Exception {
        // The creating session owns the group; which session that is decides who may later set
        // admins or remove members.
        groupId = TestSupport.createGroup(ownerSession, "Ducks");
        // All three ids are passed whichever session is the owner.
        server.call(ownerSession, "api.group.invite", ApiGroupInvite.ApiGroupInviteRequest.newBuilder().setGroupId(groupId)
                .addAllUserIds(Arrays.asList(site.getExtraConfig(), bobId, carolId)).build());
    }

    private DuckGroupMessageActivity openGroup() throws Exception {
        // The site and group id go under the same keys the screen itself puts on the group profile
        // intent (see toolbarLogo_opensGroupProfile_toastOnceQuit).
        Intent intent = new Intent().putExtra("key_site", site).putExtra("key_group_id", groupId);
        // setup runs create, start and resume, so the screen is fully up before the title wait.
        controller = Robolectric.buildActivity(DuckGroupMessageActivity.class, intent).setup();
        final DuckGroupMessageActivity activity = controller.get();
        // the group profile comes from the site, then the screen shows it
        TestSupport.waitFor(10000, () -> "Ducks".equals(activity.tvDuckToolbarTitle.getText().toString()));
        return activity;
    }

    /**
     * Sets msgId, the group as target and the group room type on the given builder, so callers
     * pass only type and content; the call goes straight to the server, not through the app.
     */
    private void sends(String session, String msgId, MessageOuterClass.Message.Builder message) {
        server.call(session, "im.cts.message", ImCtsMessage.ImCtsMessageRequest.newBuilder()
                .setMessage(message.setMsgId(msgId).setToGroupId(groupId)
                        .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomGroup)).build());
    }

    /**
     * Returns a builder without msgId or target; sends fills those in.
     */
    private static MessageOuterClass.Message.Builder text(String body) {
        return MessageOuterClass.Message.newBuilder().setType(MessageOuterClass.MessageType.MessageText)
                .setText(MessageOuterClass.TextMessage.newBuilder().setBody(body));
    }

    /** What a member's sync returns (group stream and own stream), without the end marker. */
    private static List<MessageOuterClass.Message> receives(String session) throws Exception {
        return TestSupport.synced(session, 100);
    }

    /**
     * Read through carol's session; it is used only before any test removes carol.
     */
    private Group.GroupProfile profile() throws Exception {
        return TestSupport.groupProfile(carolSession, groupId).getProfile();
    }

    /**
     * A linear scan by user id; an empty list gives false.
     */
    private static boolean hasUser(List<User.PublicUserProfile> users, String userId) {
        for (User.PublicUserProfile u : users) {
            if (u.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * TestSupport.row first runs the main looper for 20 ms, and gives null while the position has
     * no laid-out view.
     */
    private static View row(DuckGroupMessageActivity activity, int position) {
        return TestSupport.row(activity.duckRvMessage, position);
    }

    /**
     * Returns the msgId of the adapter's first message, relying on the newest message sitting
     * first, at position 0.
     */
    private String sendText(DuckGroupMessageActivity activity, String body) {
        activity.etMessageBottomInput.setText(body);
        activity.btnMessageBottomSend.performClick();
        // Runs the posted work so the new message is in the adapter before it is read.
        TestSupport.idleMain();
        return activity.messageAdapter.getFirstMessage().getMessage().getMsgId();
    }

    private void waitForStatus(final String msgId, final int status) throws Exception {
        // Polls the stored row for up to 15 s; if the row is missing, getMsgStatus on null throws
        // and waitFor fails at once instead of waiting.
        TestSupport.waitFor(15000, () -> SiteGroupMessageManager.findMessage(msgId, site.getRowId()).getMsgStatus() == status);
    }

    @Test
    public void openGroupChat_historyAndProfile() throws Exception {
        createGroup(carolSession);
        sends(bobSession, "g45", text("hello ducks"));
        // Started after bob's send, so the message reaches alice by sync rather than by a live
        // push.
        ImConnector.startConnections();
        // Waiting for the stored row lets the screen show it from its history when it opens.
        TestSupport.waitFor(15000, () -> SiteGroupMessageManager.findMessage("g45", site.getRowId()) != null);

        final DuckGroupMessageActivity activity = openGroup();
        TestSupport.waitFor(5000, () -> row(activity, 0) != null);
        assertEquals("hello ducks", ((TextView) row(activity, 0).findViewById(R.id.duck_msg_receive_item_txt)).getText().toString());
        // The group record stored for alice, who was invited by carol's group, holds member type
        // 1.
        assertEquals(1, SiteGroupManager.findByGroupId(groupId).getMemberType());
    }

    @Test
    public void sendText_reachesTheMembers() throws Exception {
        createGroup(carolSession);
        DuckGroupMessageActivity activity = openGroup();
        String msgId = sendText(activity, "hi all");
        // Waiting for status 4 first means the server already holds the message when the members
        // sync.
        waitForStatus(msgId, 4);
        for (String member : Arrays.asList(bobSession, carolSession)) {
            // get(0) works because alice's message is the only one in the group; receives leaves
            // the sync pointers in place.
            MessageOuterClass.Message got = receives(member).get(0);
            assertEquals(msgId, got.getMsgId());
            assertEquals("hi all", got.getText().getBody());
        }
    }

    @Test
    public void sendImage_reachesTheMembers() throws Exception {
        createGroup(carolSession);
        DuckGroupMessageActivity activity = openGroup();
        File photo = new File(activity.getCacheDir(), "photo47.jpg");
        // A 30 x 20 black JPEG written into the screen's cache folder stands in for a picked
        // photo.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Hands the screen the photo's file URI as an OK activity result, the path a picked image
        // takes in.
        activity.onActivityResult(7855, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String msgId = activity.messageAdapter.getFirstMessage().getMessage().getMsgId();
        waitForStatus(msgId, 4);
        MessageOuterClass.Message got = receives(bobSession).get(0);
        assertEquals(MessageOuterClass.MessageType.MessageImage, got.getType());
        // The width shows the image's size travels with the message; the lack of "/" in the URL
        // shows it carries a file id and not a local path.
        assertEquals(30, got.getImage().getWidth());
        assertFalse(got.getImage().getUrl().contains("/"));
    }

    @Test
    public void sendVoice_reachesTheMembers() throws Exception {
        createGroup(carolSession);
        DuckGroupMessageActivity activity = openGroup();
        // The recording permission is granted first, so the press on the record button can start
        // recording.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Switches the bottom bar to voice input; idling lets the record button appear.
        activity.ivMessageBottomVoiceSwitch.performClick();
        TestSupport.idleMain();
        // Touch down at (10, 10) starts recording, which sets activity.audioFilePath.
        activity.btnMessageBottomVoiceRecording.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Known bytes are put into the recording file so the uploaded file can be compared byte
        // for byte.
        Files.write(new File(activity.audioFilePath).toPath(), new byte[]{9, 8, 7});
        // Real time passes between press and release, matching the 1100 ms event time given to
        // ACTION_UP.
        Thread.sleep(1100);
        activity.btnMessageBottomVoiceRecording.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.idleMain();
        String msgId = activity.messageAdapter.getFirstMessage().getMessage().getMsgId();
        waitForStatus(msgId, 4);
        MessageOuterClass.Message got = receives(carolSession).get(0);
        assertEquals(MessageOuterClass.MessageType.MessageAudio, got.getType());
        // isGroup is true because the audio was uploaded as a group message attachment.
        Net.TransportData file = server.call(carolSession, "api.file.download",
                ApiFileDownload.ApiFileDownloadRequest.newBuilder().setFileId(got.getAudio().getUrl()).setIsGroup(true).build());
        assertArrayEquals(new byte[]{9, 8, 7}, file.getBody().unpack(ApiFileDownload.ApiFileDownloadResponse.class).getFile().toByteArray());
    }

    @Test
    public void playVoice() throws Exception {
        createGroup(carolSession);
        // Uploaded as a message attachment, so the file id can serve as the audio message's URL.
        String fileId = TestSupport.uploadFile(bobSession, new byte[]{4, 4, 4}, Net.FileType.FileAudio, true);
        sends(bobSession, "g49", MessageOuterClass.Message.newBuilder().setType(MessageOuterClass.MessageType.MessageAudio)
                .setAudio(MessageOuterClass.AudioMessage.newBuilder().setUrl(fileId).setTime(1500)));
        ImConnector.startConnections();
        TestSupport.waitFor(15000, () -> SiteGroupMessageManager.findMessage("g49", site.getRowId()) != null);
        // Every data source is given a 1500 ms duration, matching the message's time, so the
        // shadow player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));

        final DuckGroupMessageActivity activity = openGroup();
        TestSupport.waitFor(5000, () -> row(activity, 0) != null);
        row(activity, 0).findViewById(R.id.duck_msg_receive_item_audio_content).performClick();
        // The player exists only once the screen has fetched the file, hence the 10 s wait.
        TestSupport.waitFor(10000, () -> activity.mediaPlayer != null);
        assertTrue(activity.mediaPlayer.isPlaying());
        // The clicked audio was saved in the app's storage folder under its file id.
        assertArrayEquals(new byte[]{4, 4, 4}, Files.readAllBytes(new File(AppStorage.getStorageDir(), fileId).toPath()));
    }

    @Test
    public void longPress_copyResendRecallDelete() throws Exception {
        createGroup(carolSession);
        // A locally stored unsent message with JSON content gives the row the resend entry without
        // any server round trip.
        SiteGroupMessage failed = SiteGroupMessage.createUnsent(site, groupId, "g50", MessageOuterClass.MessageType.MessageText_VALUE);
        failed.setContent("{\"body\": \"once more\"}");
        SiteGroupMessageManager.insertMessage(failed);
        final DuckGroupMessageActivity activity = openGroup();
        TestSupport.waitFor(5000, () -> row(activity, 0) != null);

        chooseTip(activity, R.string.duck_string_resend);
        waitForStatus("g50", 4);
        // Resend delivered the stored body to bob.
        assertEquals("once more", receives(bobSession).get(0).getText().getBody());

        chooseTip(activity, R.string.duck_string_copy);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("once more", cm.getText().toString());

        // Recall; carol's sync is polled until it holds a MessageRecall naming g50, which repeated
        // syncs keep returning since the pointers stay.
        chooseTip(activity, R.string.duck_string_undo);
        TestSupport.waitFor(15000, () -> {
            for (MessageOuterClass.Message m : receives(carolSession)) {
                if (m.getType() == MessageOuterClass.MessageType.MessageRecall && "g50".equals(m.getRecall().getMsgId())) {
                    return true;
                }
            }
            return false;
        });
        // the sender's own copy becomes the notice too
        TestSupport.waitForRecallNotice(activity.duckRvMessage, 0);

        chooseTip(activity, R.string.duck_string_delete);
        // Delete removes the notice row from both the adapter and the table.
        assertEquals(0, activity.messageAdapter.getItemCount());
        assertNull(SiteGroupMessageManager.findMessage("g50", site.getRowId()));
    }

    /** Long-presses the text of the newest row and clicks the named entry of the menu that pops up. */
    private static void chooseTip(DuckGroupMessageActivity activity, int tipText) {
        // Always acts on row 0, the newest message.
        TestSupport.chooseTip(activity.duckRvMessage, 0, activity.getString(tipText));
    }

    @Test
    public void pendingMessage_confirmedBySite() throws Exception {
        createGroup(carolSession);
        // sent while the acknowledgement was lost: the site has it, the app still shows it pending
        sends(site.getRemark(), "g51", text("lost ack"));
        // Alice's own sync with updatePointer moves her pointer past g51, so her IM link will not
        // deliver it again and only the screen's check can confirm it.
        server.call(site.getRemark(), "im.cts.sync", ImCtsSync.ImCtsSyncRequest.newBuilder().setU2Count(100).setUpdatePointer(true).build());
        SiteGroupMessage pending = SiteGroupMessage.createUnsent(site, groupId, "g51", MessageOuterClass.MessageType.MessageText_VALUE);
        pending.setContent("{\"body\": \"lost ack\"}");
        SiteGroupMessageManager.insertMessage(pending);

        final DuckGroupMessageActivity activity = openGroup();
        // Both the stored row and the adapter's copy must reach status 4 before the failure mark
        // is checked.
        TestSupport.waitFor(10000, () -> SiteGroupMessageManager.findMessage("g51", site.getRowId()).getMsgStatus() == 4
                && row(activity, 0) != null && activity.messageAdapter.getFirstMessage().getMessage().getMsgStatus() == 4);
        TestSupport.waitFor(5000, () -> row(activity, 0).findViewById(R.id.duck_msg_send_item_faile).getVisibility() == View.GONE);
    }

    @Test
    public void avatarMenu_adminSpeakerRemovePrivateChatAddFriend() throws Exception {
        // Alice owns the group here, so her avatar menus offer the owner's entries.
        createGroup(site.getRemark());
        sends(bobSession, "g52", text("from bob"));
        sends(carolSession, "g52c", text("from carol"));
        ImConnector.startConnections();
        TestSupport.waitFor(15000, () -> SiteGroupMessageManager.findMessage("g52c", site.getRowId()) != null
                && SiteGroupMessageManager.findMessage("g52", site.getRowId()) != null);
        final DuckGroupMessageActivity activity = openGroup();
        TestSupport.waitFor(5000, () -> activity.messageAdapter.getItemCount() == 2 && row(activity, 1) != null);
        // The two rows' order is not fixed, so bob's row is found by sender: if the first message
        // is bob's, bobRow is 0 and carol's row is 1 - 0 = 1.
        int bobRow = bobId.equals(activity.messageAdapter.getFirstMessage().getMessage().getFromUserId()) ? 0 : 1;

        avatarMenu(activity, bobRow, R.string.duck_label_set_admin);
        // Setting an admin asks for confirmation; adding a speaker below does not.
        TestSupport.confirmDialog();
        TestSupport.waitFor(10000, () -> hasUser(profile().getAdminsList(), bobId));

        avatarMenu(activity, bobRow, R.string.duck_label_add_speaker);
        TestSupport.waitFor(10000, () -> hasUser(profile().getSpeakersList(), bobId));

        avatarMenu(activity, bobRow, R.string.duck_menu_private_chat);
        // Private chat starts the one-to-one screen for bob by user id.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuckU2MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bobId, chat.getStringExtra("key_user_id"));

        avatarMenu(activity, bobRow, R.string.duck_activity_add_friend);
        assertEquals(DuckApplyFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        avatarMenu(activity, 1 - bobRow, R.string.duck_menu_remove_member);
        // Membership is read through bob's session, since carol is no longer a member.
        TestSupport.waitFor(10000, () -> !isMember(carolId));
    }

    private boolean isMember(String userId) throws Exception {
        // Lists up to 100 member ids through bob's session.
        return TestSupport.groupMemberIds(bobSession, groupId).contains(userId);
    }

    private void avatarMenu(DuckGroupMessageActivity activity, int position, int entry) {
        TestSupport.idleMain();
        row(activity, position).findViewById(R.id.duck_msg_receive_item_avatar).performClick();
        TestSupport.idleMain();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        // The dialog list is measured 600 wide and at most 1000 tall and laid out, so its entries
        // exist as views for clickText.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        TestSupport.clickText(list, activity.getString(entry));
    }

    @Test
    public void openFileMessage() throws Exception {
        createGroup(carolSession);
        // "minutes" is 7 bytes, matching the document size set below.
        String fileId = TestSupport.uploadFile(carolSession, "minutes".getBytes(), Net.FileType.FileInvalid, true);
        sends(carolSession, "g54", MessageOuterClass.Message.newBuilder().setType(MessageOuterClass.MessageType.MessageDocument)
                .setDocument(MessageOuterClass.DocumentMessage.newBuilder().setName("minutes.txt").setSize(7).setUrl(fileId)));
        ImConnector.startConnections();
        TestSupport.waitFor(15000, () -> SiteGroupMessageManager.findMessage("g54", site.getRowId()) != null);
        final DuckGroupMessageActivity activity = openGroup();
        TestSupport.waitFor(5000, () -> row(activity, 0) != null);
        row(activity, 0).findViewById(R.id.cv_duck_msg_item_file_receive_content).performClick();

        // The file row opens DuckFileActivity, which is then built from that very intent.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuckFileActivity.class.getName(), open.getComponent().getClassName());
        DuckFileActivity fileScreen = Robolectric.buildActivity(DuckFileActivity.class, open).setup().get();
        assertEquals("minutes.txt", ((TextView) fileScreen.findViewById(R.id.duck_tv_file_name)).getText().toString());
        // The action button downloads the file and starts a viewer; nextStarted waits up to 10 s
        // for it.
        fileScreen.findViewById(R.id.duck_btn_file_action).performClick();
        Intent view = TestSupport.nextStarted(fileScreen, 10000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("minutes", new String(Files.readAllBytes(new File(fileScreen.getFilesDir(), "documents/g54/minutes.txt").toPath())));
    }

    @Test
    public void groupKeptInChatList_unreadClearedOnLeave() throws Exception {
        createGroup(carolSession);
        sends(bobSession, "g55", text("anyone?"));
        ImConnector.startConnections();
        // The incoming message creates the room row; it is polled until the sync has run.
        TestSupport.waitFor(15000, () -> SiteRoomManager.findRoom(site.getRowId(), groupId) != null);
        assertEquals(1, SiteRoomManager.findRoom(site.getRowId(), groupId).getUnreadCount());
        // the Chats tab names the group, not stored yet, once it has fetched its profile
        assertNull(SiteGroupManager.findByIdAndName(site.getRowId(), groupId));
        ChatRoomFragment chats = TestSupport.openTab(Robolectric.buildActivity(DuckActivity.class).setup().get(),
                R.id.duck_nav_chat, ChatRoomFragment.class);
        RecyclerView rooms = chats.getView().findViewById(R.id.duck_rv_fragment_room);
        TestSupport.waitFor(15000, () -> {
            // Laid out on each poll, since rows change as the tab fetches the group profile.
            TestSupport.layOut(rooms);
            View row = TestSupport.rowWithText(rooms, "anyone?");
            return row != null && "Ducks".equals(((TextView) row.findViewById(R.id.tv_duck_room_item_name)).getText().toString());
        });

        DuckGroupMessageActivity activity = openGroup();
        String sentId = sendText(activity, "me");
        // The back key leaves the screen; by then the room holds alice's message as its last and
        // no unread count.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RoomItem room = SiteRoomManager.findRoom(site.getRowId(), groupId);
        assertEquals(sentId, room.getLastMsgId());
        assertEquals(0, room.getUnreadCount());
    }

    @Test
    public void toolbarLogo_opensGroupProfile_toastOnceQuit() throws Exception {
        createGroup(carolSession);
        DuckGroupMessageActivity activity = openGroup();
        // The toolbar logo opens the group profile screen with the group id and the same site.
        activity.findViewById(R.id.cv_toolbar_menu_logo_parent).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(DuckGroupProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(groupId, profile.getStringExtra("key_group_id"));
        assertEquals(site.getRowId(), ((Site) profile.getParcelableExtra("key_site")).getRowId());

        // the group left on the profile screen, then back in the chat
        SiteGroupManager.hide(SiteGroupManager.findByGroupId(groupId));
        controller.pause().resume();
        TestSupport.idleMain();
        activity.findViewById(R.id.cv_toolbar_menu_logo_parent).performClick();
        TestSupport.idleMain();
        // With the group hidden, the logo starts no screen and shows the quit toast instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.duck_toast_group_has_quit), TestSupport.lastToast());
    }

    @Test
    public void removedMember_sendingIsMarkedFailed() throws Exception {
        createGroup(carolSession);
        final DuckGroupMessageActivity activity = openGroup();
        // Carol, the owner, removes alice on the server while her screen is open, so the screen
        // still offers sending.
        server.call(carolSession, "api.group.removeMember", ApiGroupRemoveMember.ApiGroupRemoveMemberRequest.newBuilder()
                .setGroupId(groupId).addUserIds(site.getExtraConfig()).build());
        String msgId = sendText(activity, "still here?");
        // The send ends in status 3 with the failure mark shown, and bob's sync stays empty.
        waitForStatus(msgId, 3);
        TestSupport.waitFor(5000, () -> row(activity, 0).findViewById(R.id.duck_msg_send_item_faile).getVisibility() == View.VISIBLE);
        assertTrue(receives(bobSession).isEmpty());
    }
}
