/*
 * Drives the site client against a local test server and checks what callers see. The same
 * site-config request goes over three transports, the site signs a random string, and error or
 * silent replies are mapped into ApiResult. Push API calls go through a site whose alias is a
 * push-platform path, and an IM link stores offline messages, clears them on the server and pings.
 * Tests share the app database and the server from TestSupport.server(), so tests that log in use
 * distinct user names. The session-error test resets a static flag and its EventBus listener in
 * finally, so neither carries into later tests.
 */
package com.pelravan.zaly;

import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.bean.IErrorCode;
import com.pelravan.zaly.bean.event.BundleEvent;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.im.Conn.ImConnection;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.util.Base64Util;
import com.pelravan.zaly.util.SignatureVerifier;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.platform.ApiPushAuth;
import com.bralavex.proto.platform.Common;
import com.bralavex.proto.site.ApiSiteConfig;
import com.bralavex.proto.site.ApiSiteLogout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The transports, the API result as callers read it, the site signature and the IM link, against
 * the site server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Test
    public void requestAndReply_overHttpWebSocketAndZaly() throws Exception {
        // All three addresses belong to one server, so the IM address checked in the loop is the
        // same value on every pass.
        StubServer server = TestSupport.server();
        for (String address : new String[]{server.getHttpUrl(), server.getWsUrl(), server.getZalyUrl()}) {
            // The client is built from the bare address, so the transport follows from which of
            // the three URLs this pass uses; the random string is what the site signs.
            ApiResult<ApiSiteConfig.ApiSiteConfigResponse> result = SiteApiClient.create(TestSupport.addressOnly(address))
                    .getSiteApi().getSiteConfig(TimeFormatter.randomString(8));
            // The address is the assertion message, so a failure names the transport that returned
            // no data.
            assertNotNull(address, result.getData());
            // the site names its one IM address (Zaly TCP by default), whichever transport asks
            assertEquals(server.getZalyUrl(), result.getData().getConfig().getServerAddressForIM());
        }
    }

    @Test
    public void signedSiteConfigAccepted_wronglySignedDropped() throws Exception {
        // The random string is kept because verification needs the exact value the site signed.
        String random = TimeFormatter.randomString(8);
        ApiSiteConfig.ApiSiteConfigResponse config = SiteApiClient.create(TestSupport.addressOnly(TestSupport.server().getHttpUrl()))
                .getSiteApi().getSiteConfig(random).getData();
        String sitePubk = config.getConfig().getSiteIdPubkBase64();
        SignatureVerifier verifier = SignatureVerifier.getInstance();
        // A signature verifies only for the same random and the site's key: a fresh random fails,
        // and so does the device's public key in the next check.
        assertTrue(verifier.verify(sitePubk, random, config.getRandomSignBase64()));
        assertFalse(verifier.verify(sitePubk, TimeFormatter.randomString(8), config.getRandomSignBase64()));
        // The device's PEM public key, Base64-encoded to match the format of the site key, acts as
        // a key that did not sign.
        String otherPubk = Base64Util.encode(DuckChatApp.getInstance().getDevicePubkPem());
        assertFalse(verifier.verify(otherPubk, random, config.getRandomSignBase64()));
        // the device key signs what the push platform checks
        String signature = verifier.sign(DuckChatApp.getInstance().getDevicePrivkPem(), random);
        // Signing with the device private key and verifying with its public key shows that sign
        // and verify pair up through the same verifier.
        assertTrue(verifier.verify(otherPubk, random, signature));
    }

    @Test
    public void errorReply_reachesApiResult_andRemovesTheSite() throws Exception {
        Site site = TestSupport.loginSite("logout-twice");
        assertNotNull(SiteApiClient.create(site).getSiteApi().logout().getData());
        // The second logout presents a session the first one ended, so the server answers with an
        // error instead of data.
        ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> again = SiteApiClient.create(site).getSiteApi().logout();
        assertNull(again.getData());
        assertEquals("error.session", again.getErrorCode());
        // Besides reporting the error code, the client deletes the site row on that session error,
        // so the lookup by row id returns null.
        assertNull(SiteManager.getSite(site.getRowId()));
    }

    @Test
    public void noReply_reachesApiResultAsNoResponse() throws Exception {
        // Port 0 lets the system pick a free loopback port; nothing ever accepts or writes, so the
        // client's connection gets no reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ApiResult<ApiSiteConfig.ApiSiteConfigResponse> result = SiteApiClient
                    .create(TestSupport.addressOnly("http://127.0.0.1:" + silent.getLocalPort() + "/"))
                    .getSiteApi().getSiteConfig(TimeFormatter.randomString(8));
            // With no reply the client sets no data and reports the no-response code instead of
            // throwing.
            assertNull(result.getData());
            assertEquals("no.response.return", result.getErrorCode());
        }
    }

    @Test
    public void pushPlatformAddress_reachesTheServerThroughTheProxySetting() throws Exception {
        Site site = TestSupport.loginSite("push-user");
        // The push site copies the logged-in site's public key, site id and extra config, but its
        // alias is a push-platform path.
        Site pushSite = new Site();
        pushSite.setAlias("http://push.example/push-platform/");
        pushSite.setSiteIdPubkBase64(site.getSiteIdPubkBase642());
        pushSite.setSiteId(site.getSiteId());
        pushSite.setExtraConfig(site.getExtraConfig());
        // The alias host is not the test server, so these calls reach it only through the client's
        // proxy setting; muting first gives push auth a state to report.
        assertNotNull(SiteApiClient.create(pushSite).getSiteApi().setSiteMute(site.getSiteId(), site.getExtraConfig(), true));
        ApiPushAuth.ApiPushAuthResponse auth = SiteApiClient.create(pushSite).getPushApi()
                .pushAuth("token-1", Common.PushTokenType.forNumber(2));
        // The mute flag in the push auth reply shows that setSiteMute reached the same server.
        assertTrue(auth.getSiteIsMute());
    }

    @Test
    public void imLink_authSyncPointersAndPingPong() throws Exception {
        StubServer server = TestSupport.server();
        // Logging in against the Zaly URL makes that the site's IM address, which startConnections
        // connects to.
        final Site site = TestSupport.loginSite(server.getZalyUrl(), "im-dave");
        // A second user logs in directly on the server and sends before the IM link exists, so the
        // message waits there until the client syncs.
        String bobSession = server.login("im-bob");
        String bobId = server.userId("im-bob");
        // bob writes while dave has no IM link
        TestSupport.sendText(bobSession, site.getExtraConfig(), "m88", "hello dave");

        ImConnector.startConnections();
        // the message is stored, then its room
        TestSupport.waitFor(15000, () -> SiteRoomManager.findRoom(site.getRowId(), bobId) != null);
        // The room is written after the message, so once the room exists the message can be read
        // by id.
        SiteU2Message stored = SiteMessageRepository.findMessage(site.getRowId(), "m88");
        assertEquals(bobId, stored.getFromUserId());
        assertTrue(stored.getContent().contains("hello dave"));
        // One text message was sent, so the room counts exactly one unread.
        assertEquals(1, SiteRoomManager.findRoom(site.getRowId(), bobId).getUnreadCount());

        // the pointer update: the server has nothing left for dave
        TestSupport.waitFor(5000, () -> waitingCount(site.getRemark()) == 0);
        // the heartbeat pings and gets its pong
        TestSupport.waitFor(20000, () -> {
            // Each poll scans Robolectric's captured log for the line the heartbeat writes when
            // its pong arrives.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.msg != null && item.msg.startsWith("ping get pong")) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Counts the text messages in what TestSupport.synced returns for the session with 0, skipping
     * other types; the count reaches zero once the client's pointer update has cleared them on the
     * server.
     */
    private static int waitingCount(String sessionId) throws Exception {
        int count = 0;
        for (MessageOuterClass.Message m : TestSupport.synced(sessionId, 0)) {
            if (m.getType() == MessageOuterClass.MessageType.MessageText) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps the last BundleEvent posted on the default EventBus; the field is volatile because the
     * post may come from a thread other than the test's.
     */
    public static class LoginAgainListener {
        volatile BundleEvent event;

        @Subscribe
        public void onEvent(BundleEvent e) {
            event = e;
        }
    }

    @Test
    public void sessionError_asksToLogInAgain() throws Exception {
        // Logging in against the Zaly URL gives the site an IM address for the connection built
        // below.
        Site site = TestSupport.loginSite(TestSupport.server().getZalyUrl(), "im-erin");
        // The remark is replaced by a session id the server does not know, and the site is saved
        // so the connection reads it.
        site.setRemark("expired-session");
        SiteManager.updateSite(site);
        LoginAgainListener listener = new LoginAgainListener();
        EventBus.getDefault().register(listener);
        // The flag is static and shared, so it is set only for this test and reset in finally.
        DuckActivity.siteConfigLoadAllowed = true;
        // A single connection is built directly, not through ImConnector, so connect hands its
        // result straight back to the test.
        ImConnection connection = new ImConnection(new SiteInfo(site.getServerAddressForIM2(), site.getRowId()));
        try {
            IErrorCode result = connection.connect(site.getName2());
            assertFalse(result.isSuccess());
            // The event is already set when connect returns, so it was posted during connect,
            // carrying the site's row id in its bundle.
            assertEquals(4, listener.event.getAction());
            assertEquals(site.getRowId().longValue(), listener.event.getBundle().getLong("key_site_id"));
        } finally {
            // Closing and unregistering in finally keeps a failed assertion from leaving an open
            // socket or a listener that catches other tests' events.
            connection.close();
            DuckActivity.siteConfigLoadAllowed = false;
            EventBus.getDefault().unregister(listener);
        }
    }
}
