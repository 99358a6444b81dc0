/*
 * Exercises the main screen's tabs against the stub site server: the home tab's web view, the
 * plugin menu, the Me tab, contacts and chats. Each test logs in through TestSupport, builds a
 * fresh DuckActivity and opens a tab with TestSupport.openTab. It then polls views or the local
 * stores until changes made on the server through StubServer.call show up. Rows are found through
 * rowWithText, which lays the RecyclerView out before searching.
 */
package com.pelravan.zaly;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SitePluginManager;
import com.pelravan.zaly.db.dao.SiteRoomManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.RoomItem;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.fragments.ChatRoomFragment;
import com.pelravan.zaly.fragments.ContactsFragment;
import com.pelravan.zaly.fragments.HomePageFragment;
import com.pelravan.zaly.fragments.MeFragment;
import com.pelravan.zaly.stubs.StubServer;
import com.bralavex.proto.site.ApiFriendApply;
import com.bralavex.proto.site.ApiFriendDelete;
import com.bralavex.proto.site.ApiUserUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs that start on the main screen's four tabs, against the site server replacement. No page script runs here: the home tab is read from its web view's loads.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    /**
     * Gets a login name from TestSupport.newName under the "tabs" prefix, once for each account a
     * test needs.
     */
    private static String newName() {
        return TestSupport.newName("tabs");
    }

    /**
     * The main screen as after the login page, for the current site; its background work runs once
     * a tab is picked (the pager makes the tabs then, as a first layout does).
     */
    private static DuckActivity startMain() {
        return Robolectric.buildActivity(DuckActivity.class).setup().get();
    }

    /** The list row that shows the text, or null. */
    private static View rowWithText(RecyclerView list, String text) {
        // Forces a layout pass first, so rows for the adapter's current items exist as child views
        // when searched.
        TestSupport.layOut(list);
        return TestSupport.rowWithText(list, text);
    }

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String lastLoadedUrl(HomePageFragment home) {
        // Returns null while the fragment has no web view yet, so waitFor keeps polling instead of
        // failing.
        return home.getWebView() == null ? null : shadowOf(home.getWebView()).getLastLoadedUrl();
    }

    /**
     * The home tab loads plugin 102 from the server. The cookie for that URL must carry the site
     * session, the value stored in remark, as duckchat_sessionid.
     */
    @Test
    public void homeTab_showsTheSiteHomePageWithTheSession() throws Exception {
        StubServer server = TestSupport.server();
        final Site site = TestSupport.loginSite(newName());
        HomePageFragment home = TestSupport.homeTab();
        String homePage = server.getHttpUrl() + "plugin/102";
        assertEquals(homePage, lastLoadedUrl(home));
        assertTrue(CookieManager.getInstance().getCookie(homePage).contains("duckchat_sessionid=" + site.getRemark()));
    }

    /**
     * Waits until listPlugins with argument 1 returns entries, then opens the toolbar's plugin
     * menu. Choosing Notices must close the popup and send the home tab to plugin 103.
     */
    @Test
    public void pluginMenu_opensAPluginOnTheHomeTab() throws Exception {
        StubServer server = TestSupport.server();
        final Site site = TestSupport.loginSite(newName());
        DuckActivity main = startMain();
        TestSupport.waitFor(10000, () -> !SitePluginManager.listPlugins(site.getRowId(), 1).isEmpty());
        main.findViewById(R.id.ll_duck_toolbar_mini_program).performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());

        RecyclerView grid = menu.getContentView().findViewById(R.id.duck_fragment_rv_app_list);
        assertNotNull(rowWithText(grid, "Site home"));
        rowWithText(grid, "Notices").performClick();
        assertFalse(menu.isShowing());
        // The home tab is opened only after the click, and the chosen plugin must still reach it.
        final HomePageFragment home = TestSupport.openTab(main, R.id.duck_nav_home, HomePageFragment.class);
        TestSupport.waitFor(10000, () -> (server.getHttpUrl() + "plugin/103").equals(lastLoadedUrl(home)));
    }

    /**
     * The nickname is changed on the server after login, so the Me tab must fetch the profile to
     * show it. The login-name line is checked at once, with the ID： prefix.
     */
    @Test
    public void meTab_showsOwnNameAndLoginId() throws Exception {
        StubServer server = TestSupport.server();
        String loginName = newName();
        Site site = TestSupport.loginSite(loginName);
        server.call(site.getRemark(), "api.user.update", ApiUserUpdate.ApiUserUpdateRequest.newBuilder()
                .addValues(ApiUserUpdate.ApiUserUpdateValue.newBuilder()
                        .setType(ApiUserUpdate.ApiUserUpdateType.ApiUserUpdateNickname).setNickname("Renamed " + loginName)).build());

        MeFragment me = TestSupport.openTab(startMain(), R.id.duck_nav_me, MeFragment.class);
        final TextView name = me.getView().findViewById(R.id.tv_fragment_me_user_name);
        assertEquals("ID：" + loginName, text(me.getView(), R.id.tv_fragment_me_login_name));
        TestSupport.waitFor(5000, () -> name.getText().toString().equals("Renamed " + loginName));
    }

    /**
     * Logs in through getZalyUrl instead of the plain site address, as the chat tests that wait
     * for messages from the server also do. A friend request from another user must raise both the
     * badge and the app's per-site friend-request count to 1.
     */
    @Test
    public void contactsTab_countsFriendRequests() throws Exception {
        StubServer server = TestSupport.server();
        Site site = TestSupport.loginSite(server.getZalyUrl(), newName());
        RecyclerView list = TestSupport.contactsTab(startMain());
        final TextView badge = list.findViewById(R.id.tv_fragment_contact_friend_apply);
        assertEquals(View.GONE, badge.getVisibility());

        server.call(server.login(newName()), "api.friend.apply", ApiFriendApply.ApiFriendApplyRequest.newBuilder()
                .setToUserId(site.getExtraConfig()).setGreetings("hi").build());
        TestSupport.waitFor(15000, () -> badge.getVisibility() == View.VISIBLE);
        // the count the app holds for the site (raised by the IM link's friend-request notice)
        assertEquals("1", badge.getText().toString());
        assertEquals(1, DuckChatApp.getInstance().getFriendApplyCount(site.getRowId()));
    }

    /**
     * Sets up one real friend and one stored contact who has since deleted this user. The tab
     * replaces the stored contacts with the server's list, so only the friend is shown, counted
     * and kept locally. Clicking the friend opens a one-to-one chat with his user id.
     */
    @Test
    public void contactsTab_listsFriendsAndOpensAChat() throws Exception {
        StubServer server = TestSupport.server();
        Site site = TestSupport.loginSite(newName());
        final String friend = newName();
        final String gone = newName();
        TestSupport.befriend(site, friend);
        // a contact stored on an earlier visit, who has deleted me on the site since
        TestSupport.storedFriend(site, gone);
        server.call(server.login(gone), "api.friend.delete", ApiFriendDelete.ApiFriendDeleteRequest.newBuilder()
                .setToUserId(site.getExtraConfig()).build());

        // the tab loads the site's whole list, which no longer holds him
        ContactsFragment contacts = TestSupport.openTab(startMain(), R.id.duck_nav_contacts, ContactsFragment.class);
        final RecyclerView list = contacts.getView().findViewById(R.id.rv_duck_fragment_contacts);
        // Polls for both the friend's row and the count row, since the list fills asynchronously.
        TestSupport.waitFor(5000, () -> rowWithText(list, friend) != null && rowWithText(list, "1 位好友") != null);
        assertNull(rowWithText(list, gone));
        assertEquals(1, SiteUserRepository.listContacts(site.getRowId()).size());

        rowWithText(list, friend).performClick();
        Intent chat = shadowOf(contacts.getActivity()).getNextStartedActivity();
        assertEquals(DuckU2MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(server.userId(friend), chat.getStringExtra("key_user_id"));
    }

    /**
     * A text from a new user must create a chat row with an unread count of 1. The row's name must
     * change to the sender once his profile arrives, and clicking the row opens the chat with his
     * id.
     */
    @Test
    public void chatsTab_showsANewChatAndOpensIt() throws Exception {
        StubServer server = TestSupport.server();
        Site site = TestSupport.loginSite(server.getZalyUrl(), newName());
        final String bob = newName();
        ChatRoomFragment chats = TestSupport.openTab(startMain(), R.id.duck_nav_chat, ChatRoomFragment.class);
        final RecyclerView list = chats.getView().findViewById(R.id.duck_rv_fragment_room);

        // The message id is built from the sender's name, so it is distinct for each run of this
        // test.
        TestSupport.sendText(server.login(bob), site.getExtraConfig(), "m72-" + bob, "hello from " + bob);
        // the row names the sender once his profile is fetched
        TestSupport.waitFor(15000, () -> rowWithText(list, "hello from " + bob) != null
                && text(rowWithText(list, "hello from " + bob), R.id.tv_duck_room_item_name).equals(bob));
        View row = rowWithText(list, "hello from " + bob);
        assertEquals("1", text(row, R.id.tv_duck_room_item_unread));

        row.findViewById(R.id.rl_duck_room_item_content).performClick();
        Intent chat = shadowOf(chats.getActivity()).getNextStartedActivity();
        assertEquals(DuckU2MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(server.userId(bob), chat.getStringExtra("key_user_id"));
    }

    /**
     * The row's delete button must empty the list at once and show the no-room label. It must also
     * remove both the room and its message from the local stores.
     */
    @Test
    public void chatsTab_deletesAChatAndItsMessages() throws Exception {
        StubServer server = TestSupport.server();
        Site site = TestSupport.loginSite(server.getZalyUrl(), newName());
        String carol = newName();
        TestSupport.sendText(server.login(carol), site.getExtraConfig(), "m73-" + carol, "to be deleted");
        ChatRoomFragment chats = TestSupport.openTab(startMain(), R.id.duck_nav_chat, ChatRoomFragment.class);
        final RecyclerView list = chats.getView().findViewById(R.id.duck_rv_fragment_room);
        TestSupport.waitFor(15000, () -> rowWithText(list, "to be deleted") != null);

        rowWithText(list, "to be deleted").findViewById(R.id.btn_duck_room_item_delete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        ArrayList<View> empty = new ArrayList<>();
        // The empty label is located by its text, and the first match must be on screen.
        chats.getView().findViewsWithText(empty, chats.getString(R.string.duck_label_no_room), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(empty.get(0).isShown());
        assertNull(SiteRoomManager.findRoom(site.getRowId(), server.userId(carol)));
        assertNull(SiteMessageRepository.findMessage(site.getRowId(), "m73-" + carol));
    }

    /**
     * Two rooms are stored directly with 99 and 100 unread. The first must show 99 and the second
     * 99+, so the cap starts only above 99.
     */
    @Test
    public void chatsTab_unreadCountAbove99_shows99Plus() throws Exception {
        Site site = TestSupport.loginSite(newName());
        saveRoom(site, "room-99", 99, 2000L);
        saveRoom(site, "room-100", 100, 1000L);

        ChatRoomFragment chats = TestSupport.openTab(startMain(), R.id.duck_nav_chat, ChatRoomFragment.class);
        final RecyclerView list = chats.getView().findViewById(R.id.duck_rv_fragment_room);
        // Waits for the room-100 row before reading both rows.
        TestSupport.waitFor(5000, () -> rowWithText(list, "room-100") != null);
        assertEquals("99", text(rowWithText(list, "room-99"), R.id.tv_duck_room_item_unread));
        assertEquals("99+", text(rowWithText(list, "room-100"), R.id.tv_duck_room_item_unread));
    }

    /**
     * Writes a room of type 1 with no last message id straight to the local store, without the
     * server. The site row id is set on the room and also passed to saveRoom.
     */
    private static void saveRoom(Site site, String roomId, int unread, long time) {
        RoomItem room = new RoomItem();
        room.setRoomType(1);
        room.setRoomId(roomId);
        room.setLastMsgId("");
        room.setSiteRowId(site.getRowId());
        room.setUnreadCount(unread);
        room.setUpdateTime(time);
        SiteRoomManager.saveRoom(room, site.getRowId());
    }
}
