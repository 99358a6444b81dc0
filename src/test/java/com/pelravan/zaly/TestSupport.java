package com.pelravan.zaly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.fragments.ContactsFragment;
import com.pelravan.zaly.fragments.HomePageFragment;
import com.pelravan.zaly.fragments.MeFragment;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.util.TimeFormatter;
import com.pelravan.zaly.widget.web.JavascriptBridge;
import com.bralavex.proto.client.ImStcMessage;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFileUpload;
import com.bralavex.proto.site.ApiFriendAccept;
import com.bralavex.proto.site.ApiFriendApply;
import com.bralavex.proto.site.ApiGroupCreate;
import com.bralavex.proto.site.ApiGroupMembers;
import com.bralavex.proto.site.ApiGroupProfile;
import com.bralavex.proto.site.ApiSiteConfig;
import com.bralavex.proto.site.ApiSiteLogin;
import com.bralavex.proto.site.ImCtsMessage;
import com.bralavex.proto.site.ImCtsSync;
import com.google.protobuf.ByteString;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the Robolectric tests: one site server replacement per test JVM (the push platform's
 * literal address reaches it through http.proxyHost / http.proxyPort), and a user logged in
 * through the API the way the site-list and login screens do it.
 */
public final class TestSupport {
    /** What a page callback URL starts with; the Base64 of its JSON and "')" follow. */
    public static final String CALLBACK = "javascript:zalyjsCallbackHelper.callback('";
    private static StubServer server;
    private static int names;

    private TestSupport() {
    }

    /** The in-process server, started on first use. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
        }
        return server;
    }

    /** A site record that only carries an address (as the site list builds one before the config). */
    public static Site addressOnly(String address) {
        Site site = new Site();
        site.setServerAddressForApi(address);
        site.setRowId(0L);
        return site;
    }

    /**
     * api.site.config at the server's HTTP address, the login page for loginName, api.site.login
     * (registering the name when new); the site is then stored, logged in and current, and the
     * user's own profile stored, as DuckWebPresenter does.
     */
    public static Site loginSite(String loginName) throws Exception {
        return loginSite(server().getHttpUrl(), loginName);
    }

    /** loginSite at the given site address. */
    public static Site loginSite(String address, String loginName) throws Exception {
        ApiSiteConfig.ApiSiteConfigResponse config = SiteApiClient.create(addressOnly(address)).getSiteApi()
                .getSiteConfig(TimeFormatter.randomString(8)).getData();
        Site site = new Site(config);
        site.setRowId(0L);
        String page = fetch(server().getLoginPageUrl() + "?loginName=" + loginName);
        Matcher m = Pattern.compile("id=\"preSessionId\">([^<]+)<").matcher(page);
        if (!m.find()) {
            throw new IllegalStateException("no pre-session id in the login page");
        }
        boolean isRegister = page.contains("\"isRegister\": true");
        ImPacket reply = SiteApiClient.create(site).getSiteApi().login(m.group(1), isRegister, loginName);
        ApiSiteLogin.ApiSiteLoginResponse login = reply.getBody().unpack(ApiSiteLogin.ApiSiteLoginResponse.class);
        site.setRemark(login.getSessionId());
        site.setExtraConfig(login.getProfile().getPublic().getUserId());
        site.setStatus(1);
        SiteManager.saveSite(site, true);
        SiteUserRepository.saveUserForSite(new SiteUser(login.getProfile().getPublic(), login.getProfile().getCustomList()), site);
        return site;
    }

    /**
     * The app started logged in: loginName logged in on the server's HTTP address (loginSite), then
     * the main screen started as after the login page, its background work run.
     */
    public static DuckActivity startMain(String loginName) throws Exception {
        loginSite(loginName);
        DuckActivity main = Robolectric.buildActivity(DuckActivity.class).setup().get();
        idleMain();
        return main;
    }

    /** The tab picked in the main screen's bottom navigation. */
    public static <F extends Fragment> F openTab(DuckActivity main, int navItem, Class<F> type) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(navItem);
        idleMain();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Lays the list out in a 480 x 800 window, so that its rows exist as views. */
    public static void layOut(RecyclerView list) {
        layOut(list, 480, 800);
    }

    /** Lays the list out in a width x height window, so that its rows exist as views. */
    public static void layOut(RecyclerView list, int width, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
    }

    /** The main screen's Contacts tab picked; the tab's list laid out. */
    public static RecyclerView contactsTab(DuckActivity main) {
        openTab(main, R.id.duck_nav_contacts, ContactsFragment.class);
        RecyclerView list = main.findViewById(R.id.rv_duck_fragment_contacts);
        layOut(list);
        return list;
    }

    /** The home tab of a new main screen, showing the site's home plugin (the first index plugin). */
    public static HomePageFragment homeTab() throws Exception {
        HomePageFragment home = openTab(Robolectric.buildActivity(DuckActivity.class).setup().get(),
                R.id.duck_nav_home, HomePageFragment.class);
        String homePlugin = server().getHttpUrl() + "plugin/102";
        waitFor(20000, () -> home.getWebView() != null
                && homePlugin.equals(shadowOf(home.getWebView()).getLastLoadedUrl()));
        return home;
    }

    /** The Me tab on a screen of its own. */
    public static MeFragment openMe() {
        MeFragment me = new MeFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return me;
    }

    /** The site list: the address typed and added; waits up to 10 s for the screen it opens next. */
    public static DuckSiteManageActivity addAddress(String address) throws Exception {
        final DuckSiteManageActivity list = Robolectric.buildActivity(DuckSiteManageActivity.class).setup().get();
        ((EditText) list.findViewById(R.id.et_site_manage_address)).setText(address);
        list.findViewById(R.id.btn_site_manage_add).performClick();
        waitFor(10000, () -> shadowOf(list).peekNextStartedActivity() != null);
        return list;
    }

    /** Waits up to timeoutMs for the screen the activity starts next; returns its intent. */
    public static Intent nextStarted(Activity activity, long timeoutMs) throws Exception {
        waitFor(timeoutMs, () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A list's row once a frame has laid out what its adapter was told, or null. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The list row (among those laid out) that shows the text, or null. */
    public static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the list entry that shows the text: a text row, or a message menu's tip row. */
    public static void clickText(RecyclerView list, String wanted) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            View label = item instanceof TextView ? item : item.findViewById(R.id.item_msg_tip_tv);
            if (wanted.equals(((TextView) label).getText().toString())) {
                (item instanceof TextView ? item : item.findViewById(R.id.item_msg_tip_content)).performClick();
                idleMain();
                return;
            }
        }
        throw new AssertionError("no entry " + wanted + " among " + list.getChildCount() + " of " + list.getAdapter().getItemCount());
    }

    /** Long-presses the text of a sent message's row (or a notice) and clicks the named entry of the menu that pops up. */
    public static void chooseTip(RecyclerView messages, int position, String tip) {
        idleMain();
        View text = row(messages, position).findViewById(R.id.duck_msg_send_item_txt);
        (text != null ? text : row(messages, position).findViewById(R.id.message_item_content)).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        clickText((RecyclerView) content.findViewById(R.id.pop_msg_content_tip_list), tip);
    }

    /** Waits up to 15 s for the row to show the default recall notice. */
    public static void waitForRecallNotice(RecyclerView messages, int position) throws Exception {
        waitFor(15000, () -> row(messages, position) != null && row(messages, position).findViewById(R.id.tv_message_notice_txt) != null);
        assertEquals("此消息被撤回", ((TextView) row(messages, position).findViewById(R.id.tv_message_notice_txt)).getText().toString());
    }

    /** Clicks the positive button of the latest dialog. */
    public static void confirmDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Types the input into the latest dialog's field and clicks its positive button. */
    public static void confirmDialog(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The text of the QR code the image shows, once its bitmap is there (up to 5 s), read as a pure code. */
    public static String qrContent(ImageView image) throws Exception {
        waitFor(5000, () -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the screen's own image, read as a pure code (the finder search misses some clean codes)
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The JSON a page callback URL (CALLBACK, Base64, "')") hands the page. */
    public static String callbackJson(String url) throws Exception {
        return new String(android.util.Base64.decode(url.substring(CALLBACK.length(), url.length() - 2),
                android.util.Base64.DEFAULT), "UTF-8");
    }

    /** The web view's JavascriptBridge, the pages' "Android" object (null when none). */
    public static JavascriptBridge bridge(WebView view) {
        return (JavascriptBridge) shadowOf(view).getJavascriptInterface("Android");
    }

    /** The result the login page at pageUrl hands the bridge for loginName. */
    public static String loginResult(String pageUrl, String loginName) throws Exception {
        String page = fetch(pageUrl + "?loginName=" + loginName);
        return page.substring(page.indexOf("var result = ") + 13, page.indexOf(";\n"));
    }

    /** A user name not used before in this JVM: the prefix, a time part and a count. */
    public static String newName(String prefix) {
        return prefix + System.nanoTime() % 100000 + "x" + (names++);
    }

    /** loginName asks the site's user for friendship on the server and the site's user agrees; returns loginName's user id. */
    public static String befriend(Site site, String loginName) throws Exception {
        StubServer server = server();
        server.call(server.login(loginName), "api.friend.apply", ApiFriendApply.ApiFriendApplyRequest.newBuilder()
                .setToUserId(site.getExtraConfig()).build());
        server.call(site.getRemark(), "api.friend.accept", ApiFriendAccept.ApiFriendAcceptRequest.newBuilder()
                .setApplyUserId(server.userId(loginName)).setAgree(true).build());
        return server.userId(loginName);
    }

    /** loginName befriended on the site (befriend), then stored as a contact named loginName, as the contacts list stores a friend. */
    public static void storedFriend(Site site, String loginName) throws Exception {
        SiteUser friend = new SiteUser();
        friend.setUserId(befriend(site, loginName));
        friend.setNickname(loginName);
        friend.setAvatar("");
        friend.setRelation(1);
        SiteUserRepository.saveUserForSite(friend, site);
    }

    /** fromSession sends a one-to-one text message to toUserId through the server. */
    public static void sendText(String fromSession, String toUserId, String msgId, String body) throws Exception {
        server().call(fromSession, "im.cts.message", ImCtsMessage.ImCtsMessageRequest.newBuilder()
                .setMessage(MessageOuterClass.Message.newBuilder().setMsgId(msgId).setToUserId(toUserId)
                        .setRoomType(MessageOuterClass.MessageRoomType.MessageRoomU2)
                        .setType(MessageOuterClass.MessageType.MessageText)
                        .setText(MessageOuterClass.TextMessage.newBuilder().setBody(body))).build());
    }

    /**
     * What the session's im.cts.sync returns (up to 100 one-to-one messages, groupCount group
     * messages; 0 leaves the field unset), without the end marker; the pointers stay.
     */
    public static List<MessageOuterClass.Message> synced(String session, int groupCount) throws Exception {
        Net.TransportData reply = server().call(session, "im.cts.sync", ImCtsSync.ImCtsSyncRequest.newBuilder()
                .setU2Count(100).setGroupCount(groupCount).build());
        List<MessageOuterClass.Message> got = new ArrayList<>();
        for (MessageOuterClass.Message m : reply.getBody().unpack(ImStcMessage.ImStcMessageRequest.class).getListList()) {
            if (m.getType() != MessageOuterClass.MessageType.MessageEventSyncEnd) {
                got.add(m);
            }
        }
        return got;
    }

    /** The file uploaded by the session (attachment: as a message's); returns its file id. */
    public static String uploadFile(String session, byte[] file, Net.FileType type, boolean attachment) throws Exception {
        return server().call(session, "api.file.upload", ApiFileUpload.ApiFileUploadRequest.newBuilder()
                .setFile(ByteString.copyFrom(file)).setFileType(type).setIsMessageAttachment(attachment).build())
                .getBody().unpack(ApiFileUpload.ApiFileUploadResponse.class).getFileId();
    }

    /** The group the session creates on the server; returns its id. */
    public static String createGroup(String session, String name) throws Exception {
        return server().call(session, "api.group.create", ApiGroupCreate.ApiGroupCreateRequest.newBuilder().setGroupName(name).build())
                .getBody().unpack(ApiGroupCreate.ApiGroupCreateResponse.class).getProfile().getProfile().getId();
    }

    /** The group's profile as the server answers the session. */
    public static ApiGroupProfile.ApiGroupProfileResponse groupProfile(String session, String groupId) throws Exception {
        return server().call(session, "api.group.profile", ApiGroupProfile.ApiGroupProfileRequest.newBuilder().setGroupId(groupId).build())
                .getBody().unpack(ApiGroupProfile.ApiGroupProfileResponse.class);
    }

    /** The user ids of the group's members (up to 100) as the server lists them to the session. */
    public static List<String> groupMemberIds(String session, String groupId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (ApiGroupMembers.ApiGroupMembersUserProfile p : server().call(session, "api.group.members",
                ApiGroupMembers.ApiGroupMembersRequest.newBuilder().setGroupId(groupId).setCount(100).build())
                .getBody().unpack(ApiGroupMembers.ApiGroupMembersResponse.class).getListList()) {
            ids.add(p.getProfile().getUserId());
        }
        return ids;
    }

    /** The body the url answers a GET with. */
    public static String fetch(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** The text of the latest toast (ToastUtils shows it in its own view), "" when none. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs what background tasks posted to the main thread (ApiTaskRunner results, EventBus MAIN). */
    public static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to timeoutMs for the condition, running the main looper in between. */
    public static void waitFor(long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            idleMain();
            Thread.sleep(50);
        }
    }
}
