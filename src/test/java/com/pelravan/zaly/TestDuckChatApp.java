package com.pelravan.zaly;

import android.support.v4.content.FileProvider;

import com.pelravan.zaly.db.greendao.DaoSession;
import com.pelravan.zaly.network.im.ImConnector;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The application under Robolectric (robolectric.properties). The site database and the IM
 * connections live once per process, as in the app, so each test starts with the previous test's
 * connections closed and every table emptied. The device reports itself as a Huawei phone, so the
 * app start takes the Huawei push path (its stand-in in stubs/) and stores a push token, which the site
 * list and the Me tab register with the push platform; on Umeng's path the SDK can't reach its servers here
 * and stores none. Bugly, which talks to its servers too, is not started.
 */
public class TestDuckChatApp extends DuckChatApp {

    @Override
    public void onCreate() {
        // Three more things live once per process: EventBus's main-thread poster, which stays
        // "active" for good when the main looper's queue is emptied between tests while its turn
        // waits there, so it is emptied and set idle; FileProvider's roots, which hold the
        // previous test's data folder; and ButterKnife's click debouncer, off until a runnable in
        // that same queue turns it on again.
        try {
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            Object mainThreadPoster = poster.get(EventBus.getDefault());
            Field queue = mainThreadPoster.getClass().getDeclaredField("queue");
            queue.setAccessible(true);
            Object pending = queue.get(mainThreadPoster);
            Method poll = pending.getClass().getDeclaredMethod("poll");
            poll.setAccessible(true);
            while (poll.invoke(pending) != null) {
                // a post of the previous test
            }
            Field active = mainThreadPoster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.set(mainThreadPoster, false);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DaoSession session = getDaoSession();
        if (session != null) {
            ImConnector.stopConnections();
            for (AbstractDao<?, ?> dao : session.getAllDaos()) {
                dao.deleteAll();
                dao.detachAll();
            }
        }
        ShadowBuild.setManufacturer("HUAWEI");
        super.onCreate();
    }

    @Override
    protected void initBugly() {
    }
}
