package com.pelravan.zaly;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.fragments.MeFragment;
import com.pelravan.zaly.stubs.StubServer;
import com.bralavex.proto.site.ApiUserUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Jobs of the main screen's four tabs, against the site server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    private static int names;

    private static String newName() {
        return "tabs" + System.nanoTime() % 100000 + "x" + (names++);
    }

    private static <F extends Fragment> F openTab(F fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void job21_meTab_showsOwnNameAndLoginId() throws Exception {
        StubServer server = TestSupport.server();
        String loginName = newName();
        Site site = TestSupport.loginSite(loginName);
        server.call(site.getRemark(), "api.user.update", ApiUserUpdate.ApiUserUpdateRequest.newBuilder()
                .addValues(ApiUserUpdate.ApiUserUpdateValue.newBuilder()
                        .setType(ApiUserUpdate.ApiUserUpdateType.ApiUserUpdateNickname).setNickname("Renamed " + loginName)).build());

        MeFragment me = openTab(new MeFragment());
        final TextView name = me.getView().findViewById(R.id.tv_fragment_me_user_name);
        TextView loginId = me.getView().findViewById(R.id.tv_fragment_me_login_name);
        assertEquals("ID：" + loginName, loginId.getText().toString());
        TestSupport.waitFor(5000, () -> name.getText().toString().equals("Renamed " + loginName));
    }
}
