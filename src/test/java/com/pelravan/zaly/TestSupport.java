package com.pelravan.zaly;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.stubs.StubServer;
import com.pelravan.zaly.util.TimeFormatter;
import com.bralavex.proto.site.ApiSiteConfig;
import com.bralavex.proto.site.ApiSiteLogin;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the Robolectric tests: one site server replacement per test JVM (the push platform's
 * literal address reaches it through http.proxyHost / http.proxyPort), and a user logged in
 * through the API the way the site-list and login screens do it.
 */
public final class TestSupport {
    private static StubServer server;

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
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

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
