package com.pelravan.zaly;

import com.pelravan.zaly.db.greendao.DaoSession;
import com.pelravan.zaly.network.im.ImConnector;

import org.greenrobot.greendao.AbstractDao;
import org.robolectric.shadows.ShadowBuild;

/**
 * The application under Robolectric (robolectric.properties). The site database and the IM
 * connections live once per process, as in the app, so each test starts with the previous test's
 * connections closed and every table emptied. The device reports itself as a Huawei phone, so the
 * app start takes the Huawei push path (its stand-in in stubs/) rather than Umeng, whose SDK talks
 * to Umeng's servers; Bugly, which talks to its servers too, is not started.
 */
public class TestDuckChatApp extends DuckChatApp {

    @Override
    public void onCreate() {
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
