package com.pelravan.zaly;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelravan.zaly.activitys.DuckNewFriendActivity;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.stubs.StubServer;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiFriendApply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Friend jobs (mvp.md section 1 C) driven from the screens they start on, two users on the site
 * server replacement: the one logged into the app and another acting through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
    private static int names;

    private static String newName() {
        return "friend" + System.nanoTime() % 100000 + "x" + (names++);
    }

    private static Intent siteIntent(Site site) {
        return new Intent().putExtra("key_site", site);
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            List<View> found = new ArrayList<>();
            row.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static List<String> friendIds(Site site) {
        List<String> ids = new ArrayList<>();
        for (User.FriendUserProfile p : SiteApiClient.create(site).getFriendApi().listFriends(0, 100).getFriendsList()) {
            ids.add(p.getProfile().getUserId());
        }
        return ids;
    }

    @Test
    public void job30_acceptAndRefuseFriendRequests() throws Exception {
        StubServer server = TestSupport.server();
        Site site = TestSupport.loginSite(newName());
        String asker = newName();
        String refused = newName();
        for (String name : new String[]{asker, refused}) {
            server.call(server.login(name), "api.friend.apply", ApiFriendApply.ApiFriendApplyRequest.newBuilder()
                    .setToUserId(site.getExtraConfig()).setGreetings("hello from " + name).build());
            DuckChatApp.getInstance().markFriendRequest(site.getRowId());
        }

        DuckNewFriendActivity screen = Robolectric.buildActivity(DuckNewFriendActivity.class, siteIntent(site)).setup().get();
        assertEquals(0, DuckChatApp.getInstance().getFriendApplyCount(site.getRowId()));
        final RecyclerView list = screen.findViewById(R.id.duck_rv_new_friend);
        TestSupport.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        TextView greetings = rowWithText(list, "hello from " + asker).findViewById(R.id.duck_item_new_friend_greetings);
        assertEquals("hello from " + asker, greetings.getText().toString());

        rowWithText(list, "hello from " + asker).findViewById(R.id.duck_item_new_friend_accept).performClick();
        rowWithText(list, "hello from " + refused).findViewById(R.id.duck_item_new_friend_refuse).performClick();
        TestSupport.waitFor(5000, new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        List<String> friends = friendIds(site);
        assertEquals(1, friends.size());
        assertEquals(server.userId(asker), friends.get(0));
    }
}
