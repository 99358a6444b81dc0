/*
 * Drives the site list, the Me tab and push state end to end under Robolectric, with the app
 * talking to a StubServer that also answers push platform calls. Each test logs in one or more
 * sites through TestSupport and acts through real views or presenters. It then polls the database,
 * the app's current site id and the stub server until the expected state appears. A second
 * StubServer, started on first use and kept in otherSite, lets the remove-all test cover sites on
 * two servers. Whether a logout reached a site is checked by asking that site's server for the
 * user profile with the stored session.
 */
package com.pelravan.zaly;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.bralavex.proto.platform.ApiPushAuth;
import com.bralavex.proto.platform.ApiSiteMute;
import com.bralavex.proto.site.ApiUserProfile;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckShowQRCodeActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.basic.mvp.DuckPresenter;
import com.pelravan.zaly.basic.mvp.SiteManagePresenter;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.fragments.MeFragment;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The site list, the Me tab and the push platform, against the site server replacement (the push platform through the proxy setting).
 */
@RunWith(RobolectricTestRunner.class)
public class SitesJobsTest {
    /**
     * Second site server, shared by the tests of this class through the static field;
     * loginOtherSite creates it on its first call.
     */
    private static StubServer otherSite;

    /**
     * Gets a login name from TestSupport.newName under the "sites" prefix; tests call it once for
     * each account they log in.
     */
    private static String newName() {
        return TestSupport.newName("sites");
    }

    /**
     * The mute flag is set on the push platform before the site is added again, so the local row
     * can only become muted if the app reads it back while registering. The push token stored
     * under push_token must then be held by the server for this site user, and the site list must
     * move on to the main screen.
     */
    @Test
    public void knownSiteAddedAgain_registersPushTokenAndPicksUpMute() throws Exception {
        StubServer server = TestSupport.server();
        TestSupport.idleMain();
        final Site site = TestSupport.loginSite(newName());
        // muted on the push platform (e.g. from another device)
        server.call(null, "api.site.mute", ApiSiteMute.ApiSiteMuteRequest.newBuilder()
                .setSiteCode(site.getSiteId()).setSiteUserId(site.getExtraConfig()).setIsMute(true).build());
        // Adds the address of a site that is already logged in through the site list's add flow;
        // the stored row is polled because the mute arrives asynchronously.
        final DuckSiteManageActivity list = TestSupport.addAddress(server.getHttpUrl());
        TestSupport.waitFor(10000, () -> SiteManager.getSite(site.getRowId()).isMute());
        // the Huawei token the app start stored
        String token = SPUtils.getInstance().getString("push_token");
        // Rules out an empty stored token, so the match below shows a real registration.
        assertFalse(token.isEmpty());
        assertEquals(token, server.pushToken(site.getExtraConfig()));
        assertEquals(DuckActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A site disabled locally but not yet logged out at its server sits in the pending list.
     * Adding any site from the site list must retry that logout, which deletes the local row and
     * ends the session on the server.
     */
    @Test
    public void unfinishedLogoutRetriedWhenTheSiteListAddsASite() throws Exception {
        final Site left = TestSupport.loginSite(newName());
        // quit here, its logout at the site not done yet
        SiteManager.disableSite(left);
        // Exactly one pending site before the add, so the row that disappears below is this one.
        assertEquals(1, SiteManager.listPendingSites().size());
        TestSupport.addAddress(TestSupport.server().getHttpUrl());
        TestSupport.waitFor(10000, () -> SiteManager.getSite(left.getRowId()) == null);
        assertTrue(sessionEnded(left));
    }

    /**
     * Two sites are logged in so that quitting the current one leaves "other" to become current.
     * The push token is registered first, so the test can check that the quit also removes it from
     * the push platform.
     */
    @Test
    public void meTab_quitCurrentSite_nextSiteCurrentAndSiteListOpens() throws Exception {
        Site other = TestSupport.loginSite(newName());
        final Site site = TestSupport.loginSite(newName());
        // Registers this site's push token directly through the presenter and waits until the stub
        // server holds it.
        new SiteManagePresenter().apiPushAuth(site);
        TestSupport.waitFor(10000, () -> TestSupport.server().pushToken(site.getExtraConfig()) != null);

        MeFragment me = TestSupport.openMe();
        me.getView().findViewById(R.id.ll_fragment_me_quit_site).performClick();
        TestSupport.confirmDialog();
        // The fragment's host activity must start the site list and finish itself.
        AppCompatActivity host = (AppCompatActivity) me.getActivity();
        assertEquals(DuckSiteManageActivity.class.getName(), TestSupport.nextStarted(host, 10000).getComponent().getClassName());
        assertTrue(host.isFinishing());
        assertEquals(other.getRowId().longValue(), DuckChatApp.getInstance().getCurrentSiteId());
        // One distinct site is left, so the quit site is gone from the list.
        assertEquals(1, SiteManager.listDistinctSites().size());
        assertTrue(sessionEnded(site));
        assertNull(TestSupport.server().pushToken(site.getExtraConfig()));
    }

    /**
     * Deleting a row removes it from the adapter at once, while the server-side logout is polled
     * afterwards. The one stored site left must be "second".
     */
    @Test
    public void siteList_logOutOneSite() throws Exception {
        final Site first = TestSupport.loginSite(newName());
        Site second = TestSupport.loginSite(newName());
        DuckSiteManageActivity list = Robolectric.buildActivity(DuckSiteManageActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_site_manage_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 0 has to be "first", because the final check expects "second" to remain.
        rv.getChildAt(0).findViewById(R.id.btn_site_manage_item_delete).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        TestSupport.waitFor(10000, () -> sessionEnded(first));
        List<Site> left = SiteManager.listDistinctSites();
        assertEquals(1, left.size());
        assertEquals(second.getRowId(), left.get(0).getRowId());
    }

    /**
     * Uses sites on two servers, so delete-all has to log out at each site's own server;
     * sessionEnded is asked of otherSite for the second site.
     */
    @Test
    public void siteList_removeAllSites() throws Exception {
        final Site first = TestSupport.loginSite(newName());
        final Site second = loginOtherSite(newName());
        final DuckSiteManageActivity list = Robolectric.buildActivity(DuckSiteManageActivity.class).setup().get();
        list.findViewById(R.id.btn_site_manage_delete_all).performClick();
        TestSupport.confirmDialog();
        // the empty view, and the removals and logouts asserted next
        TestSupport.waitFor(14000, () -> list.findViewById(R.id.tv_site_manage_empty).getVisibility() == View.VISIBLE
                && SiteManager.getSite(first.getRowId()) == null && SiteManager.getSite(second.getRowId()) == null
                && sessionEnded(first) && sessionEnded(otherSite, second) && DuckChatApp.getInstance().getCurrentSiteId() == 0L);
        assertNull(SiteManager.getSite(first.getRowId()));
        assertNull(SiteManager.getSite(second.getRowId()));
        assertTrue(sessionEnded(first));
        assertTrue(sessionEnded(otherSite, second));
        assertEquals(0L, DuckChatApp.getInstance().getCurrentSiteId());
    }

    /**
     * Clicking the row, not the switch, toggles mute; the switch is polled because it changes
     * asynchronously. The stored row and the push platform must both hold the mute afterwards.
     */
    @Test
    public void meTab_muteSite() throws Exception {
        final Site site = TestSupport.loginSite(newName());
        MeFragment me = TestSupport.openMe();
        final Switch mute = me.getView().findViewById(R.id.st_fragment_me_site_mute);
        assertFalse(mute.isChecked());
        me.getView().findViewById(R.id.ll_fragment_me_site_mute).performClick();
        TestSupport.waitFor(10000, mute::isChecked);
        assertTrue(SiteManager.getSite(site.getRowId()).isMute());
        // the push platform holds the mute: a device registering for this site user is told so
        ApiPushAuth.ApiPushAuthResponse auth = TestSupport.server().call(null, "api.push.auth",
                ApiPushAuth.ApiPushAuthRequest.newBuilder().setSitePubkPem(site.getSiteIdPubkBase642())
                        .setSiteUserId(site.getExtraConfig()).build()).getBody().unpack(ApiPushAuth.ApiPushAuthResponse.class);
        assertTrue(auth.getSiteIsMute());
    }

    @Test
    public void meTab_shareSiteAsQrCode() throws Exception {
        TestSupport.loginSite(newName());
        MeFragment me = TestSupport.openMe();
        me.getView().findViewById(R.id.ll_fragment_me_share_site).performClick();
        DuckShowQRCodeActivity screen = Robolectric.buildActivity(DuckShowQRCodeActivity.class,
                shadowOf(me.getActivity()).getNextStartedActivity()).setup().get();
        String content = TestSupport.qrContent(screen.findViewById(R.id.iv_qrcode_image));
        assertEquals("http://127.0.0.1:" + TestSupport.server().getHttpPort(), content);
    }

    /**
     * The account-safety plugin is stored locally first through loadPlugins and polled for. The
     * web screen it opens must then load the site URL followed by plugin/ and the plugin id.
     */
    @Test
    public void meTab_openAccountSafetyPlugin() throws Exception {
        final Site site = TestSupport.loginSite(newName());
        // the main screen stores the site's plugins
        new DuckPresenter().loadPlugins(site);
        TestSupport.waitFor(10000, () -> SitePluginManager.findPlugin(site.getRowId(), site.getAccountSafePluginId()) != null);
        MeFragment me = TestSupport.openMe();
        me.getView().findViewById(R.id.ll_fragment_me_account_safe).performClick();
        DuckWebActivity web = Robolectric.buildActivity(DuckWebActivity.class,
                shadowOf(me.getActivity()).getNextStartedActivity()).setup().get();
        TestSupport.idleMain();
        assertEquals(TestSupport.server().getHttpUrl() + "plugin/" + site.getAccountSafePluginId(),
                shadowOf((WebView) web.findViewById(R.id.duck_web_view)).getLastLoadedUrl());
    }

    /**
     * With current site id 0, the account-safety row shows the please-connect toast and starts no
     * screen. The clear-messages click only has to bring up a dialog that confirmDialog can
     * accept.
     */
    @Test
    public void meTab_withNoCurrentSite_accountSafetyAndClearMessagesAskForNothing() throws Exception {
        TestSupport.loginSite(newName());
        DuckChatApp.getInstance().setCurrentSiteId(0L);
        MeFragment me = TestSupport.openMe();
        me.getView().findViewById(R.id.ll_fragment_me_account_safe).performClick();
        assertEquals(me.getString(R.string.duck_toast_please_conn_site), TestSupport.lastToast());
        assertNull(shadowOf(me.getActivity()).getNextStartedActivity());
        TestSupport.idleMain();
        me.getView().findViewById(R.id.ll_fragment_me_clear_message).performClick();
        TestSupport.idleMain();
        TestSupport.confirmDialog();
    }

    /**
     * The quit must still clear the current site and open the site list when the site's server
     * cannot be reached. The site stays in the pending list with one queued SiteTask, and its
     * session on the stub server stays alive.
     */
    @Test
    public void quitWithNoAnswerFromTheSite_leavesTheSiteListAndTheLogoutPending() throws Exception {
        Site site = TestSupport.loginSite(newName());
        // Points the stored site at port 1 on localhost, where the logout call is expected to find
        // no server.
        site.setServerAddressForApi("http://127.0.0.1:1/");
        SiteManager.updateSite(site);
        MeFragment me = TestSupport.openMe();
        me.getView().findViewById(R.id.ll_fragment_me_quit_site).performClick();
        TestSupport.confirmDialog();
        assertEquals(DuckSiteManageActivity.class.getName(), TestSupport.nextStarted(me.getActivity(), 10000).getComponent().getClassName());
        assertEquals(0L, DuckChatApp.getInstance().getCurrentSiteId());
        assertTrue(SiteManager.listDistinctSites().isEmpty());
        // kept for a later logout; the site itself never heard of the quit
        assertEquals(site.getRowId(), SiteManager.listPendingSites().get(0).getRowId());
        // Exactly one row in the SiteTask table holds the retry for this site.
        assertEquals(1, DuckChatApp.getInstance().getDaoSession().getSiteTaskDao().count());
        assertFalse(sessionEnded(site));
    }

    /** Logged in on a second site (its own server and key), as TestSupport.loginSite stores it. */
    private static Site loginOtherSite(String loginName) throws Exception {
        // The server is started only on the first call and is then reused from the static field.
        if (otherSite == null) {
            otherSite = StubServer.start(0);
        }
        // Builds the Site from the site config the second server returns over its API; the request
        // is made with an 8-character random string from TimeFormatter.randomString.
        Site site = new Site(SiteApiClient.create(TestSupport.addressOnly(otherSite.getHttpUrl())).getSiteApi()
                .getSiteConfig(TimeFormatter.randomString(8)).getData());
        // The remark holds the session returned by login and extraConfig holds the user id, the
        // two fields that sessionEnded and the push calls read.
        site.setRemark(otherSite.login(loginName));
        site.setExtraConfig(otherSite.userId(loginName));
        // Status 1 matches a logged-in site; a freshly added site in StartJobsTest has status 0.
        site.setStatus(1);
        SiteManager.saveSite(site, true);
        return site;
    }

    /**
     * Checks against the main stub server; sites on otherSite need the two-argument form.
     */
    private static boolean sessionEnded(Site site) throws Exception {
        return sessionEnded(TestSupport.server(), site);
    }

    /**
     * Requests the user profile with the site's stored session and treats "error.session" in
     * header _1 as an ended session. A missing header defaults to an empty string, which counts as
     * still logged in.
     */
    private static boolean sessionEnded(StubServer server, Site site) {
        return "error.session".equals(server.call(site.getRemark(), "api.user.profile",
                ApiUserProfile.ApiUserProfileRequest.getDefaultInstance()).getHeaderOrDefault("_1", ""));
    }
}
