package com.pelravan.zaly.activitys.message;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelravan.zaly.R;
import com.pelravan.zaly.TestSupport;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.util.AppStorage;
import com.bralavex.proto.site.ImCtsMessage;
import com.bralavex.proto.site.ImCtsSync;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFileDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one chat jobs: alice uses the app, bob acts on the site server replacement;
 * messages travel over alice's IM link (Zaly TCP).
 */
@RunWith(RobolectricTestRunner.class)
public class U2ChatJobsTest {
    private StubServer server;
    private Site site;
    private String bobSession;
    private String bobId;
    private ActivityController<DuckU2MessageActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        String suffix = Long.toString(System.nanoTime(), 36);
        site = TestSupport.loginSite(server.getZalyUrl(), "alice" + suffix);
        bobSession = server.login("bob" + suffix);
        bobId = server.userId("bob" + suffix);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private DuckU2MessageActivity openChat() {
        Intent intent = new Intent().putExtra("key_site", site).putExtra("key_user_id", bobId);
        controller = Robolectric.buildActivity(DuckU2MessageActivity.class, intent).setup();
        TestSupport.idleMain();
        return controller.get();
    }

    private void bobSends(String msgId, MessageOuterClass.Message.Builder message) {
        server.call(bobSession, "im.cts.message", ImCtsMessage.ImCtsMessageRequest.newBuilder()
                .setMessage(message.setMsgId(msgId).setToUserId(site.getExtraConfig())
                        .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomU2)).build());
    }

    /** What bob's sync returns (his own stream), without the end marker. */
    private List<MessageOuterClass.Message> bobReceives() throws Exception {
        return TestSupport.synced(bobSession, 0);
    }

    private static View row(DuckU2MessageActivity activity, int position) {
        return TestSupport.row(activity.duckRvU2Message, position);
    }

    private static String sendText(DuckU2MessageActivity activity, String body) {
        activity.etMessageBottomInput.setText(body);
        activity.btnMessageBottomSend.performClick();
        TestSupport.idleMain();
        return activity.messageAdapter.getFirstMessage().getMessage().getMsgId();
    }

    @Test
    public void openChat_historyAndPartnerName() throws Exception {
        TestSupport.sendText(bobSession, site.getExtraConfig(), "m39", "hello alice");
        ImConnector.startConnections();
        TestSupport.waitFor(15000, () -> SiteMessageRepository.findMessage(site.getRowId(), "m39") != null);

        final DuckU2MessageActivity activity = openChat();
        TestSupport.waitFor(5000, () -> activity.messageAdapter.getItemCount() == 1 && row(activity, 0) != null
                && activity.tvDuckToolbarTitle.getText().length() > 0);
        assertEquals("hello alice", ((TextView) row(activity, 0).findViewById(R.id.duck_msg_receive_item_txt)).getText().toString());
        assertTrue(activity.tvDuckToolbarTitle.getText().toString().startsWith("bob"));
    }

    @Test
    public void sendText_reachesBob() throws Exception {
        final DuckU2MessageActivity activity = openChat();
        final String msgId = sendText(activity, "hi bob");
        // the site's acknowledgement comes back over the IM link
        TestSupport.waitFor(15000, () -> SiteMessageRepository.findMessage(site.getRowId(), msgId).getMsgStatus() == 4);
        assertEquals("", activity.etMessageBottomInput.getText().toString());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.duck_msg_send_item_pb).getVisibility());
        MessageOuterClass.Message got = bobReceives().get(0);
        assertEquals(msgId, got.getMsgId());
        assertEquals("hi bob", got.getText().getBody());
    }

    @Test
    public void sendImageAndVoice_reachBob() throws Exception {
        final DuckU2MessageActivity activity = openChat();
        // the picker hands back a photo
        File photo = new File(activity.getCacheDir(), "photo41.jpg");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", photo);
        activity.onActivityResult(7855, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // the voice button: hold, speak for a second, let go
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.ivMessageBottomVoiceSwitch.performClick();
        TestSupport.idleMain();
        assertEquals(View.VISIBLE, activity.btnMessageBottomVoiceRecording.getVisibility());
        activity.btnMessageBottomVoiceRecording.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Files.write(new File(activity.audioFilePath).toPath(), new byte[]{1, 2, 3, 4});
        Thread.sleep(1100);
        activity.btnMessageBottomVoiceRecording.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.idleMain();

        assertEquals(2, activity.messageAdapter.getItemCount());
        TestSupport.waitFor(15000, () -> bobReceives().size() == 2);
        List<MessageOuterClass.Message> got = bobReceives();
        assertEquals(MessageOuterClass.MessageType.MessageImage, got.get(0).getType());
        assertEquals(48, got.get(0).getImage().getHeight());
        assertEquals(MessageOuterClass.MessageType.MessageAudio, got.get(1).getType());
        assertTrue(got.get(1).getAudio().getTime() >= 1000);
        // both carry the site's file ids, the voice file holds what was recorded
        assertFalse(got.get(0).getImage().getUrl().contains("/"));
        Net.TransportData file = server.call(bobSession, "api.file.download",
                ApiFileDownload.ApiFileDownloadRequest.newBuilder().setFileId(got.get(1).getAudio().getUrl()).build());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, file.getBody().unpack(ApiFileDownload.ApiFileDownloadResponse.class).getFile().toByteArray());
    }

    @Test
    public void playVoice() throws Exception {
        String fileId = TestSupport.uploadFile(bobSession, new byte[]{5, 6, 7}, Net.FileType.FileAudio, true);
        bobSends("m42", MessageOuterClass.Message.newBuilder().setType(MessageOuterClass.MessageType.MessageAudio)
                .setAudio(MessageOuterClass.AudioMessage.newBuilder().setUrl(fileId).setTime(2000)));
        ImConnector.startConnections();
        TestSupport.waitFor(15000, () -> SiteMessageRepository.findMessage(site.getRowId(), "m42") != null);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        final DuckU2MessageActivity activity = openChat();
        TestSupport.waitFor(5000, () -> row(activity, 0) != null);
        row(activity, 0).findViewById(R.id.duck_msg_receive_item_audio_content).performClick();
        TestSupport.waitFor(10000, () -> activity.mediaPlayer != null);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertArrayEquals(new byte[]{5, 6, 7}, Files.readAllBytes(new File(AppStorage.getStorageDir(), fileId).toPath()));
    }

    @Test
    public void pendingMessage_confirmedBySite() throws Exception {
        // sent while the acknowledgement was lost: the site has it, the app still shows it pending
        TestSupport.sendText(site.getRemark(), bobId, "m43", "lost ack");
        server.call(site.getRemark(), "im.cts.sync", ImCtsSync.ImCtsSyncRequest.newBuilder().setU2Count(100).setUpdatePointer(true).build());
        SiteU2Message pending = SiteU2Message.createUnsentMessage(site, bobId, "m43", MessageOuterClass.MessageType.MessageText_VALUE);
        pending.setContent("{\"body\": \"lost ack\"}");
        SiteMessageRepository.insertMessage(pending);

        final DuckU2MessageActivity activity = openChat();
        TestSupport.waitFor(10000, () -> SiteMessageRepository.findMessage(site.getRowId(), "m43").getMsgStatus() == 4
                && activity.messageAdapter.getFirstMessage().getMessage().getMsgStatus() == 4);
        TestSupport.waitFor(5000, () -> row(activity, 0).findViewById(R.id.duck_msg_send_item_faile).getVisibility() == View.GONE);
    }

    @Test
    public void chatKeptInChatList_unreadClearedOnLeave() throws Exception {
        TestSupport.sendText(bobSession, site.getExtraConfig(), "m44", "are you there");
        ImConnector.startConnections();
        TestSupport.waitFor(15000, () -> SiteRoomManager.findRoom(site.getRowId(), bobId) != null);
        assertEquals(1, SiteRoomManager.findRoom(site.getRowId(), bobId).getUnreadCount());

        DuckU2MessageActivity activity = openChat();
        String sentId = sendText(activity, "yes");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        RoomItem room = SiteRoomManager.findRoom(site.getRowId(), bobId);
        assertEquals(sentId, room.getLastMsgId());
        assertEquals(0, room.getUnreadCount());
    }

    @Test
    public void longPress_copyResendRecallDelete() throws Exception {
        // an earlier message that failed to go out
        SiteU2Message failed = SiteU2Message.createUnsentMessage(site, bobId, "m50", MessageOuterClass.MessageType.MessageText_VALUE);
        failed.setContent("{\"body\": \"once more\"}");
        failed.setMsgStatus(3);
        SiteMessageRepository.insertMessage(failed);
        final DuckU2MessageActivity activity = openChat();
        TestSupport.waitFor(5000, () -> row(activity, 0) != null);

        chooseTip(activity, 0, R.string.duck_string_resend);
        TestSupport.waitFor(15000, () -> SiteMessageRepository.findMessage(site.getRowId(), "m50").getMsgStatus() == 4);
        assertEquals("once more", bobReceives().get(0).getText().getBody());

        chooseTip(activity, 0, R.string.duck_string_copy);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("once more", cm.getText().toString());

        chooseTip(activity, 0, R.string.duck_string_undo);
        TestSupport.waitFor(15000, () -> {
            for (MessageOuterClass.Message m : bobReceives()) {
                if (m.getType() == MessageOuterClass.MessageType.MessageRecall && "m50".equals(m.getRecall().getMsgId())) {
                    return true;
                }
            }
            return false;
        });
        // the sender's own copy becomes the notice too
        TestSupport.waitForRecallNotice(activity.duckRvU2Message, 0);

        chooseTip(activity, 0, R.string.duck_string_delete);
        assertEquals(0, activity.messageAdapter.getItemCount());
        assertNull(SiteMessageRepository.findMessage(site.getRowId(), "m50"));
    }

    /** Long-presses the text of a row and clicks the named entry of the menu that pops up. */
    private static void chooseTip(DuckU2MessageActivity activity, int position, int tipText) {
        TestSupport.chooseTip(activity.duckRvU2Message, position, activity.getString(tipText));
    }

    @Test
    public void sendingEmptyText_isRefused() {
        DuckU2MessageActivity activity = openChat();
        activity.etMessageBottomInput.setText("   ");
        activity.onMessageSend();
        TestSupport.idleMain();
        assertEquals(0, activity.messageAdapter.getItemCount());
        assertTrue(SiteMessageRepository.listMessages(site, bobId, -1, 10).isEmpty());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
