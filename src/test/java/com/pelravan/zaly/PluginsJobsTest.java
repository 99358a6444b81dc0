/*
 * Tests plugin web pages against the test server without running any page script. Each test calls
 * JavascriptBridge methods or the web view's client callbacks directly, as a page would, then
 * inspects the intents started, URLs loaded, cookies set, toasts and dialogs. The first test goes
 * through a group chat: the main screen stores the site's plugins, then the plus panel opens them
 * and a received web card jumps to one. The other tests start from the home tab, or from a
 * DuckWebActivity that openedPage builds from the intent the home tab starts. The helpers webView
 * and request reach the page's WebView and build a sub-resource request.
 */
package com.pelravan.zaly;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SitePlugin;
import com.pelravan.zaly.fragments.HomePageFragment;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.widget.web.JavascriptBridge;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.core.Plugin;
import com.bralavex.proto.site.ApiFileDownload;
import com.bralavex.proto.site.ApiGroupInvite;
import com.bralavex.proto.site.ImCtsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import okio.Okio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plugin pages against the site server replacement. No page script runs here: the
 * tests play the page's part by calling the JavascriptBridge as a page does.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsJobsTest {
    @Test
    public void groupPlugins() throws Exception {
        StubServer server = TestSupport.server();
        // The site's IM address is the Zaly URL, so the group's messages later arrive over IM.
        Site site = TestSupport.loginSite(server.getZalyUrl(), "plug53");
        String bob = server.login("plug53bob");
        // Another user creates the group, then invites the logged-in user by passing the site's
        // extra config as the user id.
        String groupId = TestSupport.createGroup(bob, "Players");
        server.call(bob, "api.group.invite", ApiGroupInvite.ApiGroupInviteRequest.newBuilder().setGroupId(groupId)
                .addUserIds(site.getExtraConfig()).build());
        // the main screen stores the site's plugins when it starts
        Robolectric.buildActivity(DuckActivity.class).setup();
        // Waits until listPlugins for this site with 5 returns two entries, the two plugins the
        // panel lists after album and camera.
        TestSupport.waitFor(10000, () -> SitePluginManager.listPlugins(site.getRowId(), 5).size() == 2);
        // bob's plugin message: a web card that opens the Dice plugin
        server.call(bob, "im.cts.message", ImCtsMessage.ImCtsMessageRequest.newBuilder().setMessage(MessageOuterClass.Message.newBuilder()
                .setMsgId("w53").setToGroupId(groupId).setRoomType(MessageOuterClass.MessageRoomType.MessageRoomGroup)
                .setType(MessageOuterClass.MessageType.MessageWeb).setWeb(MessageOuterClass.WebMessage.newBuilder()
                        .setCode("<b>Roll</b>").setWidth(200).setHeight(100).setJumpPluginProfile(Plugin.SimplePluginProfile.newBuilder()
                                .setId(107).setLandingPageUrl(server.getHttpUrl() + "plugin/107")))).build());
        // IM starts only after the card was sent, so the client receives it through sync as
        // message w53.
        ImConnector.startConnections();
        TestSupport.waitFor(15000, () -> SiteGroupMessageManager.findMessage("w53", site.getRowId()) != null);

        // The chat screen reads the site and the group id from these extras.
        DuckGroupMessageActivity chat = Robolectric.buildActivity(DuckGroupMessageActivity.class,
                new Intent().putExtra("key_site", site).putExtra("key_group_id", groupId)).setup().get();
        // the plus panel: album, camera, then the group's plugins
        chat.findViewById(R.id.iv_message_bottom_plus).performClick();
        RecyclerView panel = chat.findViewById(R.id.duck_message_rv_plus_view);
        // With album and camera first, rows 2 and 3 below are the two plugins.
        assertEquals(4, panel.getAdapter().getItemCount());
        // Vote opens inside the chat
        TestSupport.row(panel, 2).performClick();
        ViewGroup inChat = chat.findViewById(R.id.duck_group_message_web_content);
        // The in-chat plugin's WebView is taken as the last child added to the chat's web
        // container.
        WebView vote = (WebView) inChat.getChildAt(inChat.getChildCount() - 1);
        // Loading is posted to the main looper, so it is idled before the loaded URL is read.
        TestSupport.idleMain();
        // Row 2 loads plugin 106 in place, inside the chat, without starting an activity.
        assertEquals(server.getHttpUrl() + "plugin/106", shadowOf(vote).getLastLoadedUrl());
        // Dice opens on a page of its own, told the group's page address
        TestSupport.row(panel, 3).performClick();
        // Row 3 starts an activity instead; its intent carries the plugin, load type 1 and the
        // chat's page address from buildGroupPageUrl.
        Intent dice = shadowOf(chat).getNextStartedActivity();
        assertEquals(107, ((SitePlugin) dice.getParcelableExtra("key_plugin")).getPluginId());
        assertEquals(1, dice.getIntExtra("key_web_load_type", 0));
        assertEquals(chat.buildGroupPageUrl(), dice.getStringExtra("key_web_page_url"));

        // the plugin message opens its plugin in the plugin's session
        RecyclerView messages = chat.findViewById(R.id.duck_rv_group_message);
        // The message list fills asynchronously, so row 0 is polled for before it is clicked.
        TestSupport.waitFor(5000, () -> TestSupport.row(messages, 0) != null);
        // The click goes to the layout of the received web card, which carries the jump to plugin
        // 107.
        TestSupport.row(messages, 0).findViewById(R.id.ll_duck_msg_item_web_receive).performClick();
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(DuckWebActivity.class.getName(), card.getComponent().getClassName());
        // The SitePlugin in the intent carries the site's session id, which is kept in its remark.
        assertEquals(site.getRemark(), ((SitePlugin) card.getParcelableExtra("key_plugin")).getUserSessionId());
        // Building the web screen from that same intent shows that it loads the plugin's landing
        // page.
        DuckWebActivity web = Robolectric.buildActivity(DuckWebActivity.class, card).setup().get();
        TestSupport.idleMain();
        assertEquals(server.getHttpUrl() + "plugin/107", shadowOf(webView(web)).getLastLoadedUrl());
    }

    @Test
    public void pageOpensAnotherPage() throws Exception {
        Site site = TestSupport.loginSite("plug76");
        // The home fragment's WebView is the one whose bridge the page calls.
        HomePageFragment home = TestSupport.homeTab();
        String notices = TestSupport.server().getHttpUrl() + "plugin/103";
        // The bridge takes a JSON string, as a page passes it, and reads the url field from it.
        TestSupport.bridge(home.getWebView()).zalyjsNavOpenPage("{\"url\": \"" + notices + "\"}");
        // From the home tab the page opens in a new DuckWebActivity with load type 2 rather than
        // in place.
        Intent opened = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(DuckWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("key_web_load_type", 0));

        // another plugin's page cleared the cookies meanwhile: the page still opens in its plugin's session
        CookieManager.getInstance().removeAllCookie();
        // The cookies were just cleared, so the session cookie checked below must be set again
        // while the web screen starts.
        DuckWebActivity web = Robolectric.buildActivity(DuckWebActivity.class, opened).setup().get();
        TestSupport.idleMain();
        assertEquals(notices, shadowOf(webView(web)).getLastLoadedUrl());
        String session = ((SitePlugin) opened.getParcelableExtra("key_plugin")).getUserSessionId();
        assertEquals(site.getRemark(), session);
        // String.valueOf turns a missing cookie into the text null, so the check fails instead of
        // throwing.
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(notices)).contains("duckchat_sessionid=" + session));

        // that page opens one more, in the same plugin's session
        String home2 = TestSupport.server().getHttpUrl() + "plugin/102";
        // From a web screen the same bridge call starts one more web screen, with the address
        // passed as key_html_url.
        TestSupport.bridge(webView(web)).zalyjsNavOpenPage("{\"url\": \"" + home2 + "\"}");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(home2, next.getStringExtra("key_html_url"));
        assertEquals(2, next.getIntExtra("key_web_load_type", 0));
    }

    @Test
    public void pageUploadsImage() throws Exception {
        Site site = TestSupport.loginSite("plug77");
        HomePageFragment home = TestSupport.homeTab();
        // Storage and camera permissions and the public storage directory are set before the
        // bridge call opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The callback id is returned in the page's callback, which the assertions below match.
        TestSupport.bridge(home.getWebView()).zalyjsImageUpload("{\"_zalyjsCallbackId\": \"cb-77\"}");

        // the picker, then the picked image is compressed and uploaded
        ShadowActivity.IntentForResult pick = shadowOf(home.getActivity()).getNextStartedActivityForResult();
        // A 40 by 30 PNG is written to the cache directory as the picked image.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked77.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the picked URI starts compression and upload off the test thread, so the
        // callback is then polled for.
        shadowOf(home.getActivity()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the page's callback gets the file id, and the site has that file
        TestSupport.waitFor(10000, () -> shadowOf(home.getWebView()).getLastLoadedUrl().startsWith(TestSupport.CALLBACK));
        // The reply reaches the page as a loaded URL that starts with TestSupport.CALLBACK;
        // callbackJson pulls out its JSON.
        String json = TestSupport.callbackJson(shadowOf(home.getWebView()).getLastLoadedUrl());
        assertEquals("cb-77", JSON.parseObject(json).getString("_zalyjsCallbackId"));
        String fileId = JSON.parseObject(json).getJSONObject("args").getString("fileId");
        // The file is fetched back from the server with the site's session, which shows that the
        // upload arrived.
        ApiFileDownload.ApiFileDownloadResponse file = TestSupport.server().call(site.getRemark(), "api.file.download",
                ApiFileDownload.ApiFileDownloadRequest.newBuilder().setFileId(fileId).build())
                .getBody().unpack(ApiFileDownload.ApiFileDownloadResponse.class);
        // A PNG was picked but the site holds image/jpeg, so the image was recompressed before
        // upload.
        assertEquals("image/jpeg", file.getContentType());
    }

    @Test
    public void pageShowsSiteFiles() throws Exception {
        Site site = TestSupport.loginSite("plug78");
        // An 8 by 8 PNG is uploaded straight through TestSupport, so the site has a file for the
        // page to show.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String fileId = TestSupport.uploadFile(site.getRemark(), png.toByteArray(), Net.FileType.FileImage, false);
        HomePageFragment home = TestSupport.homeTab();

        // the page's <img src="/_api_file_download_/?fileId=…"> is served through the site's API
        Uri src = Uri.parse(site.getServerAddressForApi2() + "_api_file_download_/?fileId=" + fileId);
        // The web client is asked directly, as the WebView would ask for the image.
        WebResourceResponse response = shadowOf(home.getWebView()).getWebViewClient()
                .shouldInterceptRequest(home.getWebView(), request(src));
        assertEquals("image/png", response.getMimeType());
        // The bytes match the upload exactly, so this path serves the file unchanged, unlike the
        // image upload above.
        assertArrayEquals(png.toByteArray(), Okio.buffer(Okio.source(response.getData())).readByteArray());
    }

    @Test
    public void backCloseAlertLinkAndFileChooser() throws Exception {
        TestSupport.loginSite("plug79");
        String notices = TestSupport.server().getHttpUrl() + "plugin/103";
        DuckWebActivity web = openedPage(notices);
        WebView view = webView(web);
        JavascriptBridge bridge = TestSupport.bridge(view);

        // zalyjsAlert shows a toast, not a dialog.
        bridge.zalyjsAlert("Saved");
        assertEquals("Saved", TestSupport.lastToast());
        final boolean[] confirmed = {false};
        // A page alert goes through the chrome client, which shows a MaterialDialog; the
        // JsResult's receiver records the confirm.
        shadowOf(view).getWebChromeClient().onJsAlert(view, notices, "Sure?", new JsResult(r -> confirmed[0] = true));
        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sure?", alert.getContentView().getText().toString());
        // Pressing the positive button confirms the JsResult, which sets the flag.
        alert.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(confirmed[0]);

        // a link opens in a web screen of its own
        bridge.zalyjsGoto(TestSupport.server().getHttpUrl() + "plugin/102");
        // zalyjsGoto takes a bare URL, not JSON, and starts another DuckWebActivity.
        Intent link = shadowOf(web).getNextStartedActivity();
        assertEquals(DuckWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(TestSupport.server().getHttpUrl() + "plugin/102", link.getStringExtra("key_html_url"));

        // the page's file input: the chosen file goes back to the page
        final Uri[][] chosen = {null};
        // With null chooser params the chrome client still starts the picker for result, with
        // request code 1230.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(1230, chooser.requestCode);
        Uri file = Uri.parse("content://media/external/file/79");
        // Returning one URI hands exactly that one-element array to the page's callback.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);

        // back goes back in the page's history; close leaves the screen
        shadowOf(view).pushEntryToHistory(notices);
        // Two history entries give the page somewhere to go back to, so navBack calls goBack and
        // the screen stays open.
        shadowOf(view).pushEntryToHistory(notices + "?page=2");
        bridge.zalyjsNavBack();
        TestSupport.idleMain();
        // One goBack and the screen is still open; navClose then finishes it.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        bridge.zalyjsNavClose();
        assertTrue(web.isFinishing());
    }

    @Test
    public void openPluginOrItsAdminPage_fromAPage() throws Exception {
        Site site = TestSupport.loginSite("plug80");
        DuckWebActivity web = openedPage(TestSupport.server().getHttpUrl() + "plugin/103");
        WebView view = webView(web);
        // The page shown now is kept to prove that an unknown plugin id changes nothing.
        String shown = shadowOf(view).getLastLoadedUrl();
        // No stored plugin has id 999, so the call leaves the page as it is.
        TestSupport.bridge(view).zalyjsNavOpenPlugin(999);
        TestSupport.idleMain();
        assertEquals(shown, shadowOf(view).getLastLoadedUrl());

        String home = TestSupport.server().getHttpUrl() + "plugin/102";
        // Cookies are cleared first, so the session cookie checked below must come from opening
        // plugin 102.
        CookieManager.getInstance().removeAllCookie();
        TestSupport.bridge(view).zalyjsNavOpenPlugin(102);
        TestSupport.idleMain();
        assertEquals(home, shadowOf(view).getLastLoadedUrl());
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(home)).contains("duckchat_sessionid=" + site.getRemark()));
        // The admin page is the same landing page with admin=1 appended, loaded in this WebView.
        TestSupport.bridge(view).zalyjsNavOpenPluginAdmin(102);
        TestSupport.idleMain();
        assertEquals(home + "?admin=1", shadowOf(view).getLastLoadedUrl());
        // Both plugin opens load in place, so no activity was started.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void malformedBridgeRequest_isRejectedAndOpensNothing() throws Exception {
        TestSupport.loginSite("plugbad");
        HomePageFragment home = TestSupport.homeTab();
        // The cut-off JSON makes fastjson throw JSONException, which propagates out of the bridge
        // call.
        try {
            TestSupport.bridge(home.getWebView()).zalyjsNavOpenPage("{\"url\": ");
            fail("a request that is no JSON object was taken");
        } catch (JSONException expected) {
            // the page's call fails (the web view hands the error to the page's script)
        }
        // The parse fails before any intent is built, so nothing starts.
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
    }

    @Test
    public void homeTab_showsLoadingWhileItsPageLoads() throws Exception {
        TestSupport.loginSite("plughome");
        HomePageFragment home = TestSupport.homeTab();
        // The loading view comes from the fragment's statusView.
        View loading = home.statusView.getLoadingView();
        String url = shadowOf(home.getWebView()).getLastLoadedUrl();
        // The web client callbacks are called by hand, since no page really loads here.
        shadowOf(home.getWebView()).getWebViewClient().onPageStarted(home.getWebView(), url, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(home.getWebView()).getWebViewClient().onPageFinished(home.getWebView(), url);
        assertEquals(View.GONE, loading.getVisibility());
        // Once the page finishes, the loading view hides and the WebView is shown.
        assertEquals(View.VISIBLE, home.getWebView().getVisibility());
    }

    @Test
    public void storedPlugins_holdTheLoginPlugin_forALostSession() throws Exception {
        Site site = TestSupport.loginSite("pluglogin");
        // Opening the home tab is what stores the site's plugins here.
        TestSupport.homeTab();
        // what the main screen looks up to reopen the login page when the IM link reports a lost session
        SitePlugin login = SitePluginManager.findPlugin(site.getRowId(), site.getLoginPluginId2());
        // The login plugin's landing page is the server's login page.
        assertEquals(TestSupport.server().getLoginPageUrl(), login.getLandingPageUrl());
    }

    /** A web screen opened from the home page (zalyjsNavOpenPage), as HomePageFragment starts it. */
    private static DuckWebActivity openedPage(String url) throws Exception {
        HomePageFragment home = TestSupport.homeTab();
        TestSupport.bridge(home.getWebView()).zalyjsNavOpenPage("{\"url\": \"" + url + "\"}");
        // The intent the bridge call started is the one the web screen is built from, so it opens
        // exactly as the home tab opens it.
        Intent opened = shadowOf(home.getActivity()).getNextStartedActivity();
        DuckWebActivity web = Robolectric.buildActivity(DuckWebActivity.class, opened).setup().get();
        // Idling runs the posted page load before the caller reads the WebView.
        TestSupport.idleMain();
        return web;
    }

    /**
     * The WebView is looked up by id each time instead of being kept in a field.
     */
    private static WebView webView(DuckWebActivity web) {
        return web.findViewById(R.id.duck_web_view);
    }

    /**
     * A minimal GET request that is not for the main frame and has no headers, redirect or
     * gesture, so interception goes by its URL.
     */
    private static WebResourceRequest request(final Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
