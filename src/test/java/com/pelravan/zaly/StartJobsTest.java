/*
 * Covers the first-run path of the app under Robolectric against the stub site server. That path
 * is adding a site by address, the login web page and its JavaScript bridge, the launcher's choice
 * between site list and main screen, config refresh, switching sites and the unread badge. Screens
 * are chained by building the next activity from the intent the previous one started, so each step
 * sees exactly the extras the app put there. The static helpers addSite, playLoginPage and bridge
 * package the add-and-login sequence and are package-visible for reuse.
 */
package com.pelravan.zaly;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.SplashActivity;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.bean.event.BundleEvent;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.util.Base64Util;
import com.pelravan.zaly.widget.web.JavascriptBridge;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app: launcher, site list, login page, main screen, against the site server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Adding an address must start the web screen with load type 1, the login plugin and an
     * unsaved Site (status 0) that already has a display name from the server config. Building
     * that screen from the same intent checks that these extras are enough to load the login page.
     */
    @Test
    public void addSiteByAddress_opensLoginPage() throws Exception {
        Intent login = addSite(TestSupport.server().getHttpUrl());
        Site site = login.getParcelableExtra("key_site");
        SitePlugin plugin = login.getParcelableExtra("key_plugin");
        assertEquals(0, site.getStatus());
        assertFalse(site.getName2().isEmpty());
        assertEquals(TestSupport.server().getLoginPageUrl(), plugin.getLandingPageUrl());
        assertEquals(1, login.getIntExtra("key_web_load_type", 0));
        // the login plugin's landing page is what the web screen shows
        DuckWebActivity web = Robolectric.buildActivity(DuckWebActivity.class, login).setup().get();
        TestSupport.idleMain();
        assertEquals(TestSupport.server().getLoginPageUrl(), shadowOf((WebView) web.findViewById(R.id.duck_web_view)).getLastLoadedUrl());
    }

    @Test
    public void logInOnLoginPage_storesSessionAndOpensMainScreen() throws Exception {
        DuckWebActivity web = Robolectric.buildActivity(DuckWebActivity.class, addSite(TestSupport.server().getHttpUrl())).setup().get();
        // The bridge call stands in for the page script reporting a successful login. The app must
        // then store status 1, the session in remark, the user id in extraConfig and a user
        // record, open the main screen and finish the web screen.
        Intent main = playLoginPage(web, "start-alice");
        assertEquals(DuckActivity.class.getName(), main.getComponent().getClassName());
        Site site = SiteManager.getSite(DuckChatApp.getInstance().getCurrentSiteId());
        assertEquals(1, site.getStatus());
        assertFalse(site.getRemark().isEmpty());
        assertEquals(TestSupport.server().userId("start-alice"), site.getExtraConfig());
        assertEquals("start-alice", SiteUserRepository.findUser(site.getRowId(), site.getExtraConfig()).getLoginName());
        assertTrue(web.isFinishing());
    }

    /**
     * The login page asks for the site options through zalyjsLoginConfig, and the answer comes
     * back as a load of a callback URL. Its JSON must carry the callback id cb-3, both option keys
     * and the site's public key.
     */
    @Test
    public void loginPageReadsSiteOptions() throws Exception {
        Intent login = addSite(TestSupport.server().getHttpUrl());
        DuckWebActivity web = Robolectric.buildActivity(DuckWebActivity.class, login).setup().get();
        bridge(web).zalyjsLoginConfig("{\"_zalyjsCallbackId\": \"cb-3\"}");
        TestSupport.idleMain();
        String url = shadowOf((WebView) web.findViewById(R.id.duck_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestSupport.CALLBACK));
        String json = TestSupport.callbackJson(url);
        Site site = login.getParcelableExtra("key_site");
        assertTrue(json, json.contains("cb-3"));
        assertTrue(json, json.contains("enableInvitationCode"));
        assertTrue(json, json.contains("enableRealName"));
        assertTrue(json, json.contains(site.getSiteIdPubkBase642()));
    }

    /**
     * With current site 0, the launcher goes straight to the site list. With a logged-in site it
     * first refetches the site config, seen here as a newer updateTime, and then opens the main
     * screen.
     */
    @Test
    public void startUp_fetchesCurrentSiteConfigThenMainScreen() throws Exception {
        // no site yet: the site list
        DuckChatApp.getInstance().setCurrentSiteId(0L);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DuckSiteManageActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Site site = TestSupport.loginSite("start-dave");
        long before = SiteManager.getSite(site.getRowId()).getUpdateTime();
        // Sleeps 5 ms so that a refetch saved in the same millisecond cannot leave updateTime
        // unchanged.
        Thread.sleep(5);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(DuckActivity.class.getName(), TestSupport.nextStarted(splash, 10000).getComponent().getClassName());
        // the config was fetched and stored
        assertTrue(SiteManager.getSite(site.getRowId()).getUpdateTime() > before);
    }

    /**
     * Opening the main screen refreshes the stored config, so a locally changed name is replaced
     * by the server's name. When the stored public key no longer matches the server's key, the
     * site row is deleted, the site list is started and the main screen finishes.
     */
    @Test
    public void configRefresh_andChangedSiteKeyRemovesSite() throws Exception {
        Site site = TestSupport.loginSite("start-gina");
        site.setName("old name");
        SiteManager.saveSite(site, true);
        final DuckActivity main = Robolectric.buildActivity(DuckActivity.class).setup().get();
        final TextView title = main.findViewById(R.id.tv_duck_toolbar_title);
        TestSupport.waitFor(10000, () -> !"old name".equals(title.getText().toString()));
        assertEquals(title.getText().toString(), SiteManager.getSite(site.getRowId()).getName2());

        // the site now answers with another key than the one stored
        site = SiteManager.getSite(site.getRowId());
        // Stores the device's own public key as the site key, which differs from the key the stub
        // server answers with.
        site.setSiteIdPubkBase64(Base64Util.encode(DuckChatApp.getInstance().getDevicePubkPem()));
        SiteManager.saveSite(site, true);
        final DuckActivity changed = Robolectric.buildActivity(DuckActivity.class).setup().get();
        assertEquals(DuckSiteManageActivity.class.getName(), TestSupport.nextStarted(changed, 10000).getComponent().getClassName());
        assertNull(SiteManager.getSite(site.getRowId()));
        assertTrue(changed.isFinishing());
    }

    /**
     * An empty list shows the empty text. Two accounts on one server give two rows, and the first
     * row shows the server address.
     */
    @Test
    public void listMySites() throws Exception {
        DuckChatApp.getInstance().setCurrentSiteId(0L);
        DuckSiteManageActivity empty = Robolectric.buildActivity(DuckSiteManageActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, empty.findViewById(R.id.tv_site_manage_empty).getVisibility());

        TestSupport.loginSite("start-erin");
        TestSupport.loginSite("start-frank");
        DuckSiteManageActivity list = Robolectric.buildActivity(DuckSiteManageActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_site_manage_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        TextView address = rv.getChildAt(0).findViewById(R.id.tv_site_manage_list_site_address);
        assertEquals(TestSupport.server().getHttpUrl(), address.getText().toString());
    }

    /**
     * Clicking the toolbar title opens the site list, and picking a row makes that site current.
     * It also starts the main screen and posts a sticky BundleEvent with action 1 and the site id.
     * The main screen built from that intent then shows the site's name.
     */
    @Test
    public void switchCurrentSite_fromTitleToSiteList() throws Exception {
        Site alice = TestSupport.loginSite("start-ivan");
        // The account logged in last becomes current, so the switch has to move back to ivan's
        // site.
        DuckActivity main = TestSupport.startMain("start-judy");
        main.findViewById(R.id.rl_duck_toolbar_content).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        DuckSiteManageActivity sites = Robolectric.buildActivity(DuckSiteManageActivity.class, list).setup().get();
        RecyclerView rv = sites.findViewById(R.id.rv_site_manage_list);
        // rows in stored order: ivan's account first
        rv.getChildAt(0).findViewById(R.id.rl_site_manage_item_content).performClick();
        Intent next = shadowOf(sites).getNextStartedActivity();
        assertEquals(DuckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals((long) alice.getRowId(), DuckChatApp.getInstance().getCurrentSiteId());
        BundleEvent event = EventBus.getDefault().getStickyEvent(BundleEvent.class);
        assertEquals(1, event.getAction());
        assertEquals((long) alice.getRowId(), event.getBundle().getLong("key_site_id"));
        DuckActivity switched = Robolectric.buildActivity(DuckActivity.class, next).setup().get();
        assertEquals(alice.getName2(), ((TextView) switched.findViewById(R.id.tv_duck_toolbar_title)).getText().toString());
    }

    /**
     * Two texts from another user are sent before the main screen opens, and the badge must count
     * both once they are synced.
     */
    @Test
    public void unreadBadge() throws Exception {
        StubServer server = TestSupport.server();
        String bobSession = server.login("start-bob");
        Site site = TestSupport.loginSite("start-kate");
        for (int i = 0; i < 2; i++) {
            // Message ids m19-0 and m19-1 keep the two sends distinct.
            TestSupport.sendText(bobSession, site.getExtraConfig(), "m19-" + i, "hello " + i);
        }
        DuckActivity main = Robolectric.buildActivity(DuckActivity.class).setup().get();
        // the IM link of the main screen syncs both messages
        final TextView badge = main.findViewById(R.id.tv_duck_unread_badge);
        TestSupport.waitFor(15000, () -> "2".equals(badge.getText().toString()));
        assertEquals(android.view.View.VISIBLE, badge.getVisibility());
    }

    /**
     * Checks two failures of the add button: an empty field gives the input-address toast, and an
     * address with no server gives the unreachable toast. Neither case may start a screen or store
     * a site.
     */
    @Test
    public void emptyOrUnreachableSiteAddress_isReportedAndNothingStored() throws Exception {
        DuckChatApp.getInstance().setCurrentSiteId(0L);
        final DuckSiteManageActivity activity = Robolectric.buildActivity(DuckSiteManageActivity.class).setup().get();
        activity.findViewById(R.id.btn_site_manage_add).performClick();
        TestSupport.idleMain();
        assertEquals(activity.getString(R.string.duck_toast_input_site_address), TestSupport.lastToast());

        ((EditText) activity.findViewById(R.id.et_site_manage_address)).setText("http://127.0.0.1:1/");
        activity.findViewById(R.id.btn_site_manage_add).performClick();
        // Formatting the message with an empty argument keeps the text before the placeholder, so
        // startsWith matches whatever address the app fills in.
        final String unreachable = activity.getString(R.string.duck_toast_site_unreachable, "");
        TestSupport.waitFor(10000, () -> TestSupport.lastToast().startsWith(unreachable));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(SiteManager.listDistinctSites().isEmpty());
    }

    /** The site list: type the address, add; returns the intent of the login page it opens. */
    static Intent addSite(String address) throws Exception {
        // Starts from no current site, as a first launch does.
        DuckChatApp.getInstance().setCurrentSiteId(0L);
        Intent next = shadowOf(TestSupport.addAddress(address)).getNextStartedActivity();
        assertEquals(DuckWebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Plays the login page: its result for loginName goes to the bridge; returns the next screen. */
    static Intent playLoginPage(final DuckWebActivity web, String loginName) throws Exception {
        // TestSupport.loginResult builds the page's login result for loginName from the stub
        // server's login page. Handing it to zalyjsLoginSuccess replaces the page script, and
        // nextStarted waits up to 10 s for the screen that follows.
        bridge(web).zalyjsLoginSuccess(TestSupport.loginResult(TestSupport.server().getLoginPageUrl(), loginName));
        return TestSupport.nextStarted(web, 10000);
    }

    static JavascriptBridge bridge(DuckWebActivity web) {
        // Takes the JavaScript bridge from the web view and fails here if there is none, instead
        // of in the caller.
        JavascriptBridge bridge = TestSupport.bridge((WebView) web.findViewById(R.id.duck_web_view));
        assertNotNull(bridge);
        return bridge;
    }
}
