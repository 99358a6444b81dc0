package com.pelravan.zaly;

import com.pelravan.zaly.db.greendao.DaoSession;
import com.pelravan.zaly.network.im.ImConnector;

import org.greenrobot.greendao.AbstractDao;

/**
 * The application under Robolectric (robolectric.properties). The site database and the IM
 * connections live once per process, as in the app, so each test starts with the previous test's
 * connections closed and every table emptied.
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
        super.onCreate();
    }
}
