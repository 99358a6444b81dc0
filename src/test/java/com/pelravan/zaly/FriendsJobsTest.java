/*
 * Robolectric tests that drive the app's friend screens against a StubServer, with one user logged
 * into the app through TestSupport.loginSite and other users logged in straight on the server. A
 * test builds a screen with Robolectric and clicks a view, a menu item or a dialog. The Intent the
 * shadow records as the next started activity is then used to build the following screen, since
 * Robolectric does not start it itself. Work that finishes later is awaited with
 * TestSupport.waitFor polling a condition up to a limit. Results are checked on screen, through
 * the server's API, through the app's own API client, or in the local repositories.
 */
package com.pelravan.zaly;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckApplyFriendActivity;
import com.pelravan.zaly.activitys.DuckNewFriendActivity;
import com.pelravan.zaly.activitys.DuckShowQRCodeActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.activitys.search.DuckSearchFriendActivity;
import com.pelravan.zaly.activitys.user.DuckUserProfileActivity;
import com.pelravan.zaly.activitys.user.DuckUserProfileCustomActivity;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.stubs.StubServer;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiFriendApply;
import com.bralavex.proto.site.ApiFriendApplyList;
import com.bralavex.proto.site.ApiUserUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friend jobs driven from the screens they start on, two users on the site
 * server replacement: the one logged into the app and another acting through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
    private static String newName() {
        return TestSupport.newName("friend");
    }

    /**
     * Screens here read their site from the "key_site" extra; putExtra accepts a Site only because
     * it is Parcelable or Serializable, so changing that type would break every screen built from
     * this intent.
     */
    private static Intent siteIntent(Site site) {
        return new Intent().putExtra("key_site", site);
    }

    /**
     * Throws ClassCastException when the id belongs to a view that is not a TextView, and
     * NullPointerException when the id is not in the screen's layout.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A missing row becomes an AssertionError naming the text, so a failed test says what it
     * looked for instead of failing with a NullPointerException at the caller's performClick.
     */
    private static View rowWithText(RecyclerView list, String text) {
        View row = TestSupport.rowWithText(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    /**
     * Asks the friend API through the app's own client for the site, passing 0 and 100, and keeps
     * just the user id of each profile in the order returned; the tests that use it make at most
     * one friend per site.
     */
    private static List<String> friendIds(Site site) {
        List<String> ids = new ArrayList<>();
        for (User.FriendUserProfile p : SiteApiClient.create(site).getFriendApi().listFriends(0, 100).getFriendsList()) {
            ids.add(p.getProfile().getUserId());
        }
        return ids;
    }

    /** Friend-request notices the site still holds for the app's user (not yet taken by its IM link). */
    private static int pendingFriendRequests(Site site) throws Exception {
        int count = 0;
        // site.getRemark() is the app user's session, the same value the group tests pass to
        // server.call; counting starts from 0 and only MessageEventFriendRequest notices add to
        // the count.
        for (MessageOuterClass.Message m : TestSupport.synced(site.getRemark(), 0)) {
            if (m.getType() == MessageOuterClass.MessageType.MessageEventFriendRequest) {
                count++;
            }
        }
        return count;
    }

    /** otherName asks the app's user, who accepts; returns otherName's user id. */
    private static String befriend(Site site, String otherName) throws Exception {
        // site.getExtraConfig() holds the app user's id, as sendFriendRequest shows by comparing
        // it with the applicant the server lists.
        StubServer server = TestSupport.server();
        server.call(server.login(otherName), "api.friend.apply", ApiFriendApply.ApiFriendApplyRequest.newBuilder()
                .setToUserId(site.getExtraConfig()).build());
        // The acceptance goes through the app's API client rather than the UI, so tests using
        // befriend start from an existing friendship and only exercise their own screen.
        SiteApiClient.create(site).getFriendApi().acceptFriend(server.userId(otherName), true);
        return server.userId(otherName);
    }

    /** The screen a click on the Contacts tab's header row starts, built from the intent it was given. */
    private static <A extends Activity> A openFromContactsTab(DuckActivity main, int rowId, Class<A> screen) {
        // The click only records an Intent on the shadow; the next two lines check its target
        // class and then build that activity from the same intent, so the screen sees the extras
        // the tab put in.
        TestSupport.contactsTab(main).findViewById(rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The profile screen as the search list or the contacts list opens it, once its profile has loaded. */
    private static DuckUserProfileActivity openProfile(Site site, String userId) throws Exception {
        DuckUserProfileActivity screen = Robolectric.buildActivity(DuckUserProfileActivity.class,
                siteIntent(site).putExtra("key_user_id", userId)).setup().get();
        // The profile arrives after setup returns; an empty user-id line means it has not loaded
        // yet, so the wait polls until that text is non-empty.
        TestSupport.waitFor(5000, () -> !text(screen, R.id.tv_user_profile_user_id).isEmpty());
        return screen;
    }

    /** A ButterKnife-bound click; idling lets its debouncing listener take clicks again (even in the next test). */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        TestSupport.idleMain();
    }

    /**
     * The other user only has to exist on the server; the search opened from the Contacts tab's
     * add-friend row must find that name, and the row's click must start the profile with the
     * server's id for it.
     */
    @Test
    public void searchUser() throws Exception {
        TestSupport.loginSite(newName());
        String other = newName();
        TestSupport.server().login(other);
        DuckSearchFriendActivity screen = openFromContactsTab(Robolectric.buildActivity(DuckActivity.class).setup().get(),
                R.id.duck_fragment_contact_add_friend, DuckSearchFriendActivity.class);
        EditText input = screen.findViewById(R.id.duck_et_friend_search);
        input.setText(other);
        // Firing IME_ACTION_SEARCH on the field acts like pressing the keyboard's search key after
        // typing the name.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = screen.findViewById(R.id.duck_rv_friend_search);
        // getChildCount counts laid-out row views, so the wait also covers the list being drawn;
        // one child means exactly one match came back.
        TestSupport.waitFor(5000, () -> list.getChildCount() == 1);

        rowWithText(list, other).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(DuckUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(TestSupport.server().userId(other), profile.getStringExtra("key_user_id"));
    }

    /**
     * The toast is what the wait watches, because the no-match answer shows up after the search
     * action returns; the list's adapter must then hold no items.
     */
    @Test
    public void searchWithNoMatch_saysNoPerson() throws Exception {
        Site site = TestSupport.loginSite(newName());
        DuckSearchFriendActivity screen = Robolectric.buildActivity(DuckSearchFriendActivity.class, siteIntent(site)).setup().get();
        EditText input = screen.findViewById(R.id.duck_et_friend_search);
        input.setText("nobody-" + newName());
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String noPerson = screen.getString(R.string.duck_activity_search_friend_no_person);
        TestSupport.waitFor(5000, () -> noPerson.equals(TestSupport.lastToast()));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.duck_rv_friend_search)).getAdapter().getItemCount());
    }

    /**
     * The assertions fix how the screen shows a stranger: the name line holds the login name and
     * the id line joins "ID：" (a full-width colon) with that same login name.
     */
    @Test
    public void viewUserProfile() throws Exception {
        Site site = TestSupport.loginSite(newName());
        String other = newName();
        TestSupport.server().login(other);
        DuckUserProfileActivity screen = openProfile(site, TestSupport.server().userId(other));
        assertEquals(other, text(screen, R.id.tv_user_profile_name));
        assertEquals("ID：" + other, text(screen, R.id.tv_user_profile_user_id));
        // not friends: add, no delete or send
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_user_profile_add).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_user_profile_delete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_user_profile_send).getVisibility());
    }

    /**
     * A stranger's profile leads to the apply screen; the greeting is typed with spaces at both
     * ends and the server must store "we met at the fair" with them trimmed.
     */
    @Test
    public void sendFriendRequest() throws Exception {
        Site site = TestSupport.loginSite(newName());
        String other = newName();
        String otherSession = TestSupport.server().login(other);
        DuckUserProfileActivity profile = openProfile(site, TestSupport.server().userId(other));
        click(profile, R.id.ll_user_profile_add);
        Intent apply = shadowOf(profile).getNextStartedActivity();
        // Built from the intent the add row started, which carries what the apply screen needs to
        // load and show the other user's name.
        DuckApplyFriendActivity screen = Robolectric.buildActivity(DuckApplyFriendActivity.class, apply).setup().get();
        TestSupport.waitFor(5000, () -> other.equals(text(screen, R.id.tv_new_friend_apply_name)));
        ((EditText) screen.findViewById(R.id.duck_et_new_friend_apply_reason)).setText("  we met at the fair ");
        // The confirm button is a menu action, so it is pressed through the shadow's clickMenuItem
        // rather than a view click.
        shadowOf(screen).clickMenuItem(R.id.duck_action_friend_apply_ensure);
        // The screen finishing is the sign the apply was sent; the success toast is read only
        // after that.
        TestSupport.waitFor(5000, screen::isFinishing);
        assertEquals(screen.getString(R.string.duck_toast_apply_success), TestSupport.lastToast());

        // Checked from the receiving side: the other user's session asks api.friend.applyList for
        // up to 10, and exactly one application must come from the app user.
        ApiFriendApplyList.ApiFriendApplyListResponse list = TestSupport.server().call(otherSession, "api.friend.applyList",
                ApiFriendApplyList.ApiFriendApplyListRequest.newBuilder().setCount(10).build())
                .getBody().unpack(ApiFriendApplyList.ApiFriendApplyListResponse.class);
        assertEquals(1, list.getListCount());
        assertEquals(site.getExtraConfig(), list.getList(0).getPublic().getUserId());
        assertEquals("we met at the fair", list.getList(0).getGreetings());
    }

    /**
     * Both applications reach the server before DuckActivity is built, so the IM link brings two
     * notices that the Contacts tab counts; one is then accepted and one refused from the
     * new-friends screen.
     */
    @Test
    public void acceptAndRefuseFriendRequests() throws Exception {
        StubServer server = TestSupport.server();
        Site site = TestSupport.loginSite(server.getZalyUrl(), newName());
        String asker = newName();
        String refused = newName();
        for (String name : new String[]{asker, refused}) {
            server.call(server.login(name), "api.friend.apply", ApiFriendApply.ApiFriendApplyRequest.newBuilder()
                    .setToUserId(site.getExtraConfig()).setGreetings("hello from " + name).build());
        }
        // the Contacts tab counts the two requests the IM link brings, and its new-friends row opens them
        DuckActivity main = Robolectric.buildActivity(DuckActivity.class).setup().get();
        TextView badge = TestSupport.contactsTab(main).findViewById(R.id.tv_fragment_contact_friend_apply);
        // both counted once and taken off the site's queue, so no notice comes after the screen clears the count
        TestSupport.waitFor(15000, () -> DuckChatApp.getInstance().getFriendApplyCount(site.getRowId()) == 2
                && pendingFriendRequests(site) == 0 && badge.getVisibility() == View.VISIBLE);
        DuckNewFriendActivity screen = openFromContactsTab(main, R.id.duck_fragment_contact_new_friend, DuckNewFriendActivity.class);
        // Opening the new-friends screen must reset the stored count to 0.
        assertEquals(0, DuckChatApp.getInstance().getFriendApplyCount(site.getRowId()));
        RecyclerView list = screen.findViewById(R.id.duck_rv_new_friend);
        TestSupport.waitFor(5000, () -> list.getChildCount() == 2);
        // Rows are found by greeting, and each greeting names its sender, so accept and refuse
        // reach the intended user whatever order the list uses.
        rowWithText(list, "hello from " + asker).findViewById(R.id.duck_item_new_friend_accept).performClick();
        rowWithText(list, "hello from " + refused).findViewById(R.id.duck_item_new_friend_refuse).performClick();
        // Answered rows leave the adapter; zero items means both answers went through.
        TestSupport.waitFor(5000, () -> list.getAdapter().getItemCount() == 0);
        // Only the accepted asker may appear among the app user's friends; the refused one must
        // not.
        List<String> friends = friendIds(site);
        assertEquals(1, friends.size());
        assertEquals(server.userId(asker), friends.get(0));
    }

    @Test
    public void setFriendRemark() throws Exception {
        Site site = TestSupport.loginSite(newName());
        String friendId = befriend(site, newName());
        DuckUserProfileActivity screen = openProfile(site, friendId);
        click(screen, R.id.ll_user_profile_change_nickname);
        TestSupport.confirmDialog("Cousin Lee");
        TestSupport.waitFor(5000, () -> "Cousin Lee".equals(text(screen, R.id.tv_user_profile_name)));
        assertEquals("Cousin Lee", SiteUserRepository.findUser(site.getRowId(), friendId).getNickname());
    }

    @Test
    public void muteFriend() throws Exception {
        Site site = TestSupport.loginSite(newName());
        String friendId = befriend(site, newName());
        DuckUserProfileActivity screen = openProfile(site, friendId);
        Switch mute = screen.findViewById(R.id.sw_user_profile_mute);
        assertFalse(mute.isChecked());
        click(screen, R.id.ll_user_profile_mute);
        TestSupport.waitFor(5000, mute::isChecked);
        assertTrue(SiteUserRepository.findUser(site.getRowId(), friendId).isMute());
    }

    @Test
    public void deleteFriend() throws Exception {
        Site site = TestSupport.loginSite(newName());
        String friendId = befriend(site, newName());
        DuckUserProfileActivity screen = openProfile(site, friendId);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_user_profile_delete).getVisibility());
        click(screen, R.id.ll_user_profile_delete);
        TestSupport.confirmDialog();
        TestSupport.waitFor(5000, screen::isFinishing);
        assertTrue(friendIds(site).isEmpty());
        assertEquals(0, SiteUserRepository.findUser(site.getRowId(), friendId).getRelation());
    }

    @Test
    public void showUserQRCode() throws Exception {
        Site site = TestSupport.loginSite(newName());
        String other = newName();
        TestSupport.server().login(other);
        String otherId = TestSupport.server().userId(other);
        DuckUserProfileActivity profile = openProfile(site, otherId);
        click(profile, R.id.ll_user_profile_show_qr);
        DuckShowQRCodeActivity screen = Robolectric.buildActivity(DuckShowQRCodeActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ImageView image = screen.findViewById(R.id.iv_qrcode_image);
        String content = TestSupport.qrContent(image);
        assertEquals(other, text(screen, R.id.tv_qrcode_name));
        assertEquals("duckchat://127.0.0.1:" + TestSupport.server().getHttpPort() + "/?page=u2Msg&x=" + otherId, content);
    }

    @Test
    public void viewUserCustomFields() throws Exception {
        Site site = TestSupport.loginSite(newName());
        String other = newName();
        TestSupport.server().call(TestSupport.server().login(other), "api.user.update", ApiUserUpdate.ApiUserUpdateRequest.newBuilder()
                .addValues(ApiUserUpdate.ApiUserUpdateValue.newBuilder().setType(ApiUserUpdate.ApiUserUpdateType.ApiUserUpdateCustom)
                        .setCustom(User.CustomUserProfile.newBuilder().setCustomKey("phone").setCustomValue("555-0100"))).build());
        DuckUserProfileActivity profile = openProfile(site, TestSupport.server().userId(other));
        click(profile, R.id.rl_user_profile_content);
        DuckUserProfileCustomActivity screen = Robolectric.buildActivity(DuckUserProfileCustomActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.duck_rv_user_profile_custom);
        TestSupport.waitFor(5000, () -> list.getChildCount() == 4);
        rowWithText(list, other);
        TextView phone = rowWithText(list, "Phone").findViewById(R.id.tv_item_value_text_type);
        assertEquals("555-0100", phone.getText().toString());
    }

    @Test
    public void clearChatHistoryWithUser() throws Exception {
        Site site = TestSupport.loginSite(newName());
        String friendId = befriend(site, newName());
        // Three messages from the friend go straight into the local store, with ids "clear-" plus
        // the friend id plus 0, 1, 2 and server times 1000 to 1002; insertMessage returning false
        // fails the test at once.
        for (int i = 0; i < 3; i++) {
            SiteU2Message message = new SiteU2Message();
            message.setSiteId(site.getRowId());
            message.setMsgId("clear-" + friendId + i);
            message.setFromUserId(friendId);
            message.setToUserId(site.getExtraConfig());
            message.setPeerUserId(friendId);
            message.setServerMsgTime(1000 + i);
            message.setMsgType(2);
            message.setContent("{\"body\": \"hi " + i + "\"}");
            message.setMsgStatus(4);
            assertTrue(SiteMessageRepository.insertMessage(message));
        }
        // The chat stays open while the profile clears history, so the test can see its list
        // emptied too, not just the store.
        DuckU2MessageActivity chat = Robolectric.buildActivity(DuckU2MessageActivity.class,
                siteIntent(site).putExtra("key_user_id", friendId)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.duck_rv_u2_message);
        TestSupport.waitFor(5000, () -> messages.getAdapter().getItemCount() == 3);

        DuckUserProfileActivity screen = openProfile(site, friendId);
        click(screen, R.id.ll_user_profile_clear_message);
        TestSupport.confirmDialog();
        // No waitFor here: the store and the open chat's adapter must both be empty once the
        // dialog's confirm returns.
        assertTrue(SiteMessageRepository.listMessages(site, friendId, -1, 20).isEmpty());
        assertEquals(0, messages.getAdapter().getItemCount());
    }
}
