/*
 * Robolectric tests that drive the app's activities and fragments against a StubServer and the
 * local DAO stores, checking work done on the device: the image viewer's paging and saving, the
 * app-setting switches kept in MMKV, the new-message sound and vibration raised through
 * MessageNotifier, clearing a site's messages, and the local friend and group search. setUp resets
 * the MMKV shadow and MessageNotifier's static repeat timer, and hooks media-player creation so
 * that rang() can look for a started player. Server-driven tests log a second user in, push
 * messages through the "im.cts.message" call, start ImConnector, and poll the local repository
 * until each message has landed before they assert. The alert tests reset the vibrator shadow, the
 * player list and lastNotifyTime between messages, because a fresh alert must never fall inside
 * the previous one's repeat window.
 */
package com.pelravan.zaly;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.activitys.search.DuckSearchActivity;
import com.pelravan.zaly.activitys.search.DuckSearchDetailActivity;
import com.pelravan.zaly.fragments.ChatRoomFragment;
import com.pelravan.zaly.fragments.ContactsFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckAppSettingActivity;
import com.pelravan.zaly.activitys.DuckMessageImagePageActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.fragments.MeFragment;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.shadows.ShadowMMKV;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.util.MessageNotifier;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ImCtsMessage;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that stay on the device: image viewer, app settings, new-message sound and vibration,
 * clearing the site's messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {
    /** Media players the ringtones create; a ring is one of them started. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Kept as a field so that newMessageAlert_mutesRepeatsAndSilentMode can switch the ringer mode
     * after setUp.
     */
    private AudioManager audio;

    @Before
    public void setUp() {
        // Clears the stored key-values, so a switch turned off in one test does not carry into the
        // next one and the settings fall back to their defaults.
        ShadowMMKV.reset();
        // Robolectric's ShadowMediaPlayer rejects a data source that has no MediaInfo, so every
        // data source gets an empty one and the ringtone player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // Each test instance starts with its own empty players list, and the static listener is
        // re-pointed at that list here, so rang() sees only the players created by the current
        // test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The field is static and outlives a single test, so a notify time left by an earlier test
        // could otherwise make this test's first alert count as a repeat.
        MessageNotifier.lastNotifyTime = 0;
    }

    /**
     * True once any player that was created since the list was last cleared has reached STARTED. A
     * player that was created but never started does not count as a ring.
     */
    private boolean rang() {
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duration in milliseconds of the vibration the shadow vibrator last recorded. It is 0 after
     * ShadowVibrator.reset() when nothing has vibrated since.
     */
    private static long vibrated() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * Returns a builder with only the id, the recipient and the U2 room type set, so callers still
     * have to add the message type and its content.
     */
    private static MessageOuterClass.Message.Builder u2(String msgId, String toUserId) {
        return MessageOuterClass.Message.newBuilder().setMsgId(msgId).setToUserId(toUserId)
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomU2);
    }

    /**
     * Sets the type and body on the builder it is given and returns that same builder, so the
     * calls can be chained, as in text(u2(...)).
     */
    private static MessageOuterClass.Message.Builder text(MessageOuterClass.Message.Builder m) {
        return m.setType(MessageOuterClass.MessageType.MessageText)
                .setText(MessageOuterClass.TextMessage.newBuilder().setBody("hello"));
    }

    /**
     * Posts the message as the user of the given session through the server's "im.cts.message"
     * action, the same call a client makes when it sends.
     */
    private static void send(StubServer server, String session, MessageOuterClass.Message.Builder m) throws Exception {
        server.call(session, "im.cts.message", ImCtsMessage.ImCtsMessageRequest.newBuilder().setMessage(m).build());
    }

    /**
     * Encodes a blank RGB image, width pixels by 100, as PNG bytes. The widths given below match
     * the widths that the image messages declare.
     */
    private static byte[] png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 100, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void imageViewer_swipesThroughTheChatsImages_andSavesOne() throws Exception {
        StubServer server = TestSupport.server();
        final Site site = TestSupport.loginSite(server.getZalyUrl(), "img81-alice");
        String bob = server.login("img81-bob");
        String bobId = server.userId("img81-bob");
        // Widths 100, 200 and 300. The saved file is later compared by length with images[1].
        byte[][] images = {png(100), png(200), png(300)};
        for (int i = 0; i < images.length; i++) {
            String fileId = TestSupport.uploadFile(bob, images[i], Net.FileType.FileImage, true);
            // Message i gets the id "img81-i" and the declared width 100 * (i + 1), so for i = 2
            // that is "img81-2" at 300 x 100, the last message sent.
            send(server, bob, u2("img81-" + i, site.getExtraConfig()).setType(MessageOuterClass.MessageType.MessageImage)
                    .setImage(MessageOuterClass.ImageMessage.newBuilder().setUrl(fileId).setWidth(100 * (i + 1)).setHeight(100)));
            Thread.sleep(5);
        }
        // Connections start only after all three messages are already on the server, so they
        // arrive through the sync, and the wait that follows is on the last id.
        ImConnector.startConnections();
        TestSupport.waitFor(15000, () -> SiteMessageRepository.findMessage(site.getRowId(), "img81-2") != null);

        // in the chat with bob, the newest image (the bottom row) is tapped
        ActivityController<DuckU2MessageActivity> chat = Robolectric.buildActivity(DuckU2MessageActivity.class,
                new Intent().putExtra("key_site", site).putExtra("key_user_id", bobId)).setup();
        final RecyclerView messages = chat.get().findViewById(R.id.duck_rv_u2_message);
        // Only a bound row has a view holder, so the test waits until position 0 has been laid
        // out. The assertion below confirms that this row is img81-2.
        TestSupport.waitFor(5000, () -> messages.findViewHolderForAdapterPosition(0) != null);
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.duck_msg_receive_item_image).performClick();
        Intent tapped = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals("img81-2", tapped.getStringExtra("key_msg_id"));
        // The viewer is built from the very intent the tap started, so it receives key_msg_id and
        // the rest of the extras unchanged.
        DuckMessageImagePageActivity viewer = Robolectric.buildActivity(DuckMessageImagePageActivity.class, tapped).setup().get();
        final ViewPager pager = viewer.findViewById(R.id.vp_duck_image_page);
        final TextView title = viewer.findViewById(R.id.tv_duck_toolbar_title);
        TestSupport.waitFor(5000, () -> pager.getAdapter().getCount() == 3);
        // oldest first, opened on the tapped one
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", title.getText().toString());

        // Paging to index 1 updates the title straight away to "2/3", without any wait, and makes
        // img81-1, the 200-wide image, the current one.
        pager.setCurrentItem(1);
        assertEquals("2/3", title.getText().toString());
        // The save is pressed only once the pager's last child ImageView holds a drawable, meaning
        // an image has been loaded.
        TestSupport.waitFor(10000, () -> ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null);
        // The storage permission is granted before the tap, so the save goes ahead instead of
        // stopping at a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.tv_duck_image_page_save).performClick();
        TestSupport.idleMain();
        // The images are written to a "duckchat" folder under external storage, and this handle is
        // used below to list what was saved.
        final File saved = new File(Environment.getExternalStorageDirectory(), "duckchat");
        TestSupport.waitFor(10000, () -> TestSupport.lastToast().startsWith("该图片已保存到"));
        String[] names = saved.list();
        // Exactly one file is saved, and its length equals the bytes of images[1], so it is the
        // image on the current page and not the one that was tapped.
        assertEquals(1, names.length);
        assertEquals(images[1].length, new File(saved, names[0]).length());
        // Only the chat is taken through its lifecycle to destroy. The viewer was built with
        // setup() and is not torn down.
        chat.pause().stop().destroy();
    }

    @Test
    public void appSettings_soundAndVibrateSwitches_fromTheMeTab() throws Exception {
        TestSupport.loginSite("set82");
        DuckActivity main = Robolectric.buildActivity(DuckActivity.class).setup().get();
        MeFragment me = TestSupport.openTab(main, R.id.duck_nav_me, MeFragment.class);
        me.getView().findViewById(R.id.ll_fragment_me_app_setting).performClick();
        TestSupport.idleMain();
        // Tapping the "app setting" row on the Me tab starts the settings screen, and that same
        // intent is reused at both of the builds below.
        Intent started = shadowOf(main).getNextStartedActivity();
        DuckAppSettingActivity settings = Robolectric.buildActivity(DuckAppSettingActivity.class, started).setup().get();
        Switch sound = settings.findViewById(R.id.st_activity_app_setting_msg_sound);
        Switch vibrate = settings.findViewById(R.id.st_activity_app_setting_msg_vibrate);
        // Both switches start checked when nothing has been stored yet.
        assertTrue(sound.isChecked());
        assertTrue(vibrate.isChecked());

        // The click goes to the whole row rather than to the Switch. It toggles sound only and
        // leaves vibrate as it was.
        settings.findViewById(R.id.ll_activity_app_setting_msg_sound).performClick();
        TestSupport.idleMain();
        assertFalse(sound.isChecked());
        assertTrue(vibrate.isChecked());
        // kept for the notifier and the next visit
        assertFalse(MMKV.defaultMMKV().decodeBool("APP_SETTING_MSG_SOUND", true));
        // A second build of the activity has to read the switch states back from storage, which
        // shows that the toggle was saved.
        DuckAppSettingActivity again = Robolectric.buildActivity(DuckAppSettingActivity.class, started).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.st_activity_app_setting_msg_sound)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.st_activity_app_setting_msg_vibrate)).isChecked());
    }

    @Test
    public void newMessage_ringsAndVibrates_followingTheAppSettings() throws Exception {
        StubServer server = TestSupport.server();
        final Site site = TestSupport.loginSite(server.getZalyUrl(), "ring83-alice");
        String bob = server.login("ring83-bob");
        ImConnector.startConnections();

        TestSupport.sendText(bob, site.getExtraConfig(), "ring83-1", "hello");
        TestSupport.waitFor(15000, () -> SiteMessageRepository.findMessage(site.getRowId(), "ring83-1") != null);
        // With both settings on, a new message starts a ringtone player and vibrates for 50 ms.
        assertTrue(rang());
        assertEquals(50, vibrated());

        // sound switched off in the app settings: the next message only vibrates
        DuckAppSettingActivity settings = Robolectric.buildActivity(DuckAppSettingActivity.class).setup().get();
        // The click turns sound off in storage, and the notifier reads that stored value when the
        // next message arrives.
        settings.findViewById(R.id.ll_activity_app_setting_msg_sound).performClick();
        TestSupport.idleMain();
        // All three are reset so that this message's alert is judged on its own. Without the
        // lastNotifyTime reset it could fall inside the repeat window and stay silent for that
        // reason alone.
        players.clear();
        ShadowVibrator.reset();
        MessageNotifier.lastNotifyTime = 0;
        TestSupport.sendText(bob, site.getExtraConfig(), "ring83-2", "hello");
        TestSupport.waitFor(15000, () -> SiteMessageRepository.findMessage(site.getRowId(), "ring83-2") != null);
        assertFalse(rang());
        assertEquals(50, vibrated());

        // the chat with bob open: his next message shows there, without an alert
        ActivityController<DuckU2MessageActivity> chat = Robolectric.buildActivity(DuckU2MessageActivity.class,
                new Intent().putExtra("key_site", site).putExtra("key_user_id", server.userId("ring83-bob"))).setup();
        // The chat with bob is now open, and the vibrator and repeat window are cleared, so a zero
        // below comes from the open chat and not from a repeat.
        ShadowVibrator.reset();
        MessageNotifier.lastNotifyTime = 0;
        TestSupport.sendText(bob, site.getExtraConfig(), "ring83-3", "hello");
        TestSupport.waitFor(15000, () -> SiteMessageRepository.findMessage(site.getRowId(), "ring83-3") != null);
        assertEquals(0, vibrated());
        // The chat is closed down so it does not stay open into later code.
        chat.pause().stop().destroy();
    }

    /**
     * Rules of the new-message alert: a muted friend, group or site and a second message within
     * 2 s stay silent; the phone's silent mode only vibrates.
     */
    @Test
    public void newMessageAlert_mutesRepeatsAndSilentMode() throws Exception {
        // Every alert in this test is raised by calling MessageNotifier directly, with no server
        // involved, so the assertions run right after each call.
        Site site = TestSupport.loginSite("ring-rules");
        long rowId = site.getRowId();
        SiteUser muted = new SiteUser();
        muted.setUserId("muted-friend");
        muted.setMute(true);
        SiteUserRepository.saveUserForSite(muted, site);
        SiteGroup mutedGroup = new SiteGroup();
        mutedGroup.setSiteRowId(rowId);
        mutedGroup.setGroupId("muted-group");
        mutedGroup.setMute(true);
        SiteGroupManager.save(mutedGroup);
        // The same builder shapes are reused: fromOther only changes its id for r4 to r6, so the
        // sender and the room stay the same each time.
        MessageOuterClass.Message.Builder fromMuted = text(u2("r1", site.getExtraConfig())).setFromUserId("muted-friend");
        MessageOuterClass.Message.Builder inMutedGroup = text(MessageOuterClass.Message.newBuilder().setMsgId("r2")
                .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomGroup).setToGroupId("muted-group").setFromUserId("someone"));
        MessageOuterClass.Message.Builder fromOther = text(u2("r3", site.getExtraConfig())).setFromUserId("other");

        // The muted friend and the muted group are checked together, and neither one vibrates.
        MessageNotifier.notifyNewMessage(rowId, fromMuted.build());
        MessageNotifier.notifyNewMessage(rowId, inMutedGroup.build());
        assertEquals(0, vibrated());

        // The first message from an unmuted sender rings, and it starts the repeat window.
        MessageNotifier.notifyNewMessage(rowId, fromOther.build());
        assertTrue(rang());
        ShadowVibrator.reset();
        players.clear();
        // r4 comes straight after r3, with lastNotifyTime left as it was, so it is a repeat and
        // gives no vibration.
        MessageNotifier.notifyNewMessage(rowId, fromOther.setMsgId("r4").build());
        assertEquals(0, vibrated());

        // Clearing the timer means silent mode is the only rule left that applies to r5.
        MessageNotifier.lastNotifyTime = 0;
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // In silent mode no player starts, yet the vibration is still the usual 50 ms.
        MessageNotifier.notifyNewMessage(rowId, fromOther.setMsgId("r5").build());
        assertFalse(rang());
        assertEquals(50, vibrated());

        ShadowVibrator.reset();
        MessageNotifier.lastNotifyTime = 0;
        // The ringer is set back to normal so that muting the site is the only rule being tested,
        // and updateSite stores the mute before r6 arrives.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        site.setMute(true);
        SiteManager.updateSite(site);
        MessageNotifier.notifyNewMessage(rowId, fromOther.setMsgId("r6").build());
        assertEquals(0, vibrated());
    }

    @Test
    public void clearAllMessagesOfTheSite_fromTheMeTab() throws Exception {
        // One U2 message and one group message are stored for this site, each with its own room,
        // and the group room is also saved under row id 999 as if it were another site.
        Site site = TestSupport.loginSite("clear84");
        SiteU2Message u2 = new SiteU2Message();
        u2.setSiteId(site.getRowId());
        u2.setMsgId("c84-u2");
        u2.setChatRoomId("friend");
        u2.setFromUserId("friend");
        SiteMessageRepository.insertMessage(u2);
        SiteRoomManager.saveFromU2Message(u2, site.getRowId());
        SiteGroupMessage group = new SiteGroupMessage();
        group.setSiteId(site.getRowId());
        group.setMsgId("c84-group");
        group.setGroupId("group");
        SiteGroupMessageManager.insertMessage(group);
        SiteRoomManager.saveFromGroupMessage(group, site.getRowId());
        SiteRoomManager.saveFromGroupMessage(group, 999L);

        DuckActivity main = Robolectric.buildActivity(DuckActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.tv_duck_unread_badge);
        // The unread badge has to read "2" before the clear, so the test can then see it
        // disappear.
        TestSupport.waitFor(5000, () -> "2".equals(badge.getText().toString()));
        // The chats tab is opened first so that its fragment and list exist while the Me tab
        // clears the messages.
        ChatRoomFragment chats = TestSupport.openTab(main, R.id.duck_nav_chat, ChatRoomFragment.class);
        MeFragment me = TestSupport.openTab(main, R.id.duck_nav_me, MeFragment.class);
        me.getView().findViewById(R.id.ll_fragment_me_clear_message).performClick();
        TestSupport.idleMain();
        // Nothing is removed until the confirmation dialog has been accepted.
        TestSupport.confirmDialog();
        assertNull(SiteMessageRepository.findMessage(site.getRowId(), "c84-u2"));
        assertNull(SiteGroupMessageManager.findMessage("c84-group", site.getRowId()));
        RecyclerView rooms = chats.getView().findViewById(R.id.duck_rv_fragment_room);
        // The room list empties after the clear, then the badge is hidden and the fragment's "no
        // room" label is shown.
        TestSupport.waitFor(5000, () -> rooms.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, badge.getVisibility());
        ArrayList<View> empty = new ArrayList<>();
        chats.getView().findViewsWithText(empty, chats.getString(R.string.duck_label_no_room), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.VISIBLE, empty.get(0).getVisibility());
        // The room saved under row id 999 is still there, so the clear only reached this site's
        // rooms.
        assertEquals(1, SiteRoomManager.listRooms(999L).size());
    }

    /** Friends "Kate A".."Kate D" (on the site too) and groups "Kate club 1".."Kate club 4" as the contacts and group lists stored them. */
    private static void siteWithKates(String loginName) throws Exception {
        Site site = TestSupport.loginSite(loginName);
        for (String n : new String[]{"A", "B", "C", "D"}) {
            TestSupport.storedFriend(site, "Kate " + n);
        }
        // Kate Stranger is saved only as a user of the site and not through storedFriend like the
        // four friends.
        SiteUser stranger = new SiteUser();
        stranger.setUserId("u-stranger");
        stranger.setNickname("Kate Stranger");
        stranger.setAvatar("");
        SiteUserRepository.saveUserForSite(stranger, site);
        // The groups g-1 to g-4 are named "Kate club 1" to "Kate club 4", so "kate" matches all
        // four of them.
        for (int i = 1; i <= 4; i++) {
            SiteGroup group = new SiteGroup();
            group.setSiteRowId(site.getRowId());
            group.setGroupId("g-" + i);
            group.setName("Kate club " + i);
            SiteGroupManager.save(group);
        }
    }

    /** The contacts tab's search bar tapped. */
    private static DuckSearchActivity openSearch() {
        // Builds a new main activity, opens its contacts tab, and returns the search activity
        // started by the tap on the search bar.
        DuckActivity main = Robolectric.buildActivity(DuckActivity.class).setup().get();
        ContactsFragment contacts = TestSupport.openTab(main, R.id.duck_nav_contacts, ContactsFragment.class);
        contacts.getView().findViewById(R.id.duck_search_bar_content).performClick();
        TestSupport.idleMain();
        return Robolectric.buildActivity(DuckSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Row of a result list: 0 the refresh slot, 1 the title, then the results, then "more". */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds only the rows that are on screen, so the list is scrolled first so
        // that the row at position has a view.
        list.scrollToPosition(position);
        return TestSupport.row(list, position);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.duck_item_search_friend_name)).getText().toString();
    }

    @Test
    public void quickLocalSearch_threeFriendsAndThreeGroups() throws Exception {
        // With four matches on each side, the quick lists show rows 2 to 4 with the first three,
        // then "more" at row 5, which is 6 items in all including the refresh slot.
        siteWithKates("search74");
        DuckSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.duck_et_search_edit)).setText("kate");
        final RecyclerView friends = search.findViewById(R.id.duck_rv_search_friend);
        final RecyclerView groups = search.findViewById(R.id.duck_rv_search_group);
        TestSupport.waitFor(5000, () -> friends.getVisibility() == View.VISIBLE && groups.getVisibility() == View.VISIBLE);
        // title, three results, "more"
        assertEquals(6, friends.getAdapter().getItemCount());
        assertEquals(6, groups.getAdapter().getItemCount());
        assertEquals("Kate A", name(row(friends, 2)));
        assertEquals("Kate C", name(row(friends, 4)));
        assertEquals("Kate club 3", name(row(groups, 4)));

        // Row 3 is the second friend, Kate B. Tapping it opens a U2 chat with her user id, and the
        // search screen finishes.
        row(friends, 3).performClick();
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(DuckU2MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(TestSupport.server().userId("Kate B"), chat.getStringExtra("key_user_id"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void fullLocalSearch_fromMore() throws Exception {
        siteWithKates("search75");
        DuckSearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.duck_et_search_edit)).setText(" kate ");
        final RecyclerView groups = search.findViewById(R.id.duck_rv_search_group);
        TestSupport.waitFor(5000, () -> groups.getVisibility() == View.VISIBLE);
        // Row 5 of the groups list is its "more" row, which comes after the three results shown.
        row(groups, 5).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals("kate", more.getStringExtra("key_search_keyword"));

        DuckSearchDetailActivity detail = Robolectric.buildActivity(DuckSearchDetailActivity.class, more).setup().get();
        final RecyclerView all = detail.findViewById(R.id.duck_rv_search_detail);
        // title and all four groups, no "more"
        TestSupport.waitFor(5000, () -> all.getAdapter().getItemCount() == 6);
        assertEquals("Kate club 4", name(row(all, 5)));
        row(all, 5).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(DuckGroupMessageActivity.class.getName(), chat.getComponent().getClassName());
        // Tapping a group result opens a group chat that is keyed by that group's id.
        assertEquals("g-4", chat.getStringExtra("key_group_id"));
    }

    @Test
    public void searchWithNoMatch_hidesTheResultsOfTheLastKeyword() throws Exception {
        siteWithKates("search-none");
        DuckSearchActivity search = openSearch();
        EditText edit = search.findViewById(R.id.duck_et_search_edit);
        final View friends = search.findViewById(R.id.duck_rv_search_friend);
        final View groups = search.findViewById(R.id.duck_rv_search_group);
        // Both lists have to be shown for "kate" first, so that hiding them afterwards can be
        // observed.
        edit.setText("kate");
        TestSupport.waitFor(5000, () -> friends.getVisibility() == View.VISIBLE && groups.getVisibility() == View.VISIBLE);
        // "katez" matches nothing, and both lists go to GONE rather than keeping the results from
        // "kate".
        edit.append("z");
        TestSupport.waitFor(5000, () -> friends.getVisibility() == View.GONE && groups.getVisibility() == View.GONE);
    }
}
