/*
 * Keeps one ImConnection per site id in a shared static map and keeps each one usable. Loading the
 * class starts a single background thread that runs every 10 seconds. Each run first waits out any
 * network loss, closing all connections meanwhile, then checks every active site. A live
 * connection is kept, and a dead or missing one is rebuilt on a background thread. getConnection
 * builds and authenticates a connection on the caller's thread when none is stored. The other
 * methods look up, close or route to stored connections.
 */
package com.pelravan.zaly.network.im.Conn;

import android.support.annotation.NonNull;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.ducklog.tag.DuckTagLog;
import com.pelravan.zaly.bean.IErrorCode;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.ServerProtocol;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.error.NetError;
import com.pelravan.zaly.network.exceptions.NetException;
import com.pelravan.zaly.util.NetworkState;
import com.pelravan.zaly.util.SiteQueries;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImConnectionManager {
    private static final String TAG = "ImConnectionManager";
    /**
     * Taken only via tryLock in checkAllConnections, so a check that overlaps a running one is
     * skipped rather than queued.
     */
    private static Lock checkLock = new ReentrantLock();

    /***
     * 站点connection信息的集合
     */
    public static ConcurrentHashMap<Long, ImConnection> connections = new ConcurrentHashMap<>();

    /***
     * 这里初始化一个定时检测连接状态的线程
     */
    private static void checkConnections() {
        ThreadFactory singleThreadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, "im-manager-check-thread");
            }
        };

        /***
         * 强制初始化connection 检测连接状态
         */
        Executors.newSingleThreadScheduledExecutor(singleThreadFactory)
                .scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkState.isDisconnected()) {
                            waitForNetwork(1000);
                        }
                        ImConnectionManager.checkAllConnections();
                        DuckTagLog.log(TAG, "check im map = " + connections);
                    }
                }, 0L, 10L, TimeUnit.SECONDS);
    }

    static {
        // Runs once when the class is first used, so touching any member starts the checker
        // thread.
        checkConnections();
    }

    /***
     * 加载siteInfo信息
     * @param siteInfo
     */
    private static void loadSiteIfMissing(SiteInfo siteInfo) {
        // A site id of 0 means the SiteInfo holds only an address; the rest is filled in from the
        // stored site with that address.
        if (siteInfo.getSiteId() == 0L) {
            siteInfo.setSite(SiteManager.getSiteByAddress(siteInfo.getSiteAddress()));
        }
    }


    /***
     * wait (sleep) for network recover
     */
    private static void waitForNetwork(int interval) {
        // Polls every interval ms. Each pass removes and closes every stored connection, so when
        // the network returns checkAllConnections finds none and builds new ones.
        while (!NetworkState.isConnected()) {
            // close all connections
            for (long address : connections.keySet()) {
                DuckTagLog.log(TAG, "release imconnection address=" + address);
                ImConnection cnn = connections.remove(address);
                if (cnn != null) {
                    cnn.close();
                }
            }

            try {
                DuckTagLog.log(TAG, "app has no net sleep " + interval + " ms");
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                DuckLog.printException(e);
            }
        }

        DuckTagLog.log(TAG, "app has net again,back to check");
    }

    public static IErrorCode buildConnection(final SiteInfo site) {

        // These checks run on the caller's thread; only the close and connect work moves to the
        // background.
        if (NetworkState.isDisconnected()) {
            return NetError.ERROR_NO_NET;
        }

        // loadSiteIfMissing runs only when a host is present. A null site or host returns
        // IM_ADDRESS_NULL.
        if (site != null && site.getHost() != null) {
            loadSiteIfMissing(site);
        } else {
            DuckTagLog.logError("buildImConnection im connection error ,address = " + site);
            return NetError.IM_ADDRESS_NULL;
        }

        NetError netErrorState = NetError.IM_AUTH_ERROR;
        String siteAddress = site.getHost();

        /***
         * 在后台线程中关闭旧连接，并建立新的connection
         */
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Between this remove and the put below, lookups find nothing. A connection that
                // another thread inserts in that gap is the one closed as replacedImConnection.
                ImConnection oldImConnection = connections.remove(site.getSiteId());
                if (oldImConnection != null) {
                    oldImConnection.close();
                }
                ImConnection newImConnection = new ImConnection(site);
                // Stored before it connects: the sync that follows its auth asks for this connection.
                ImConnection replacedImConnection = connections.put(site.getSiteId(), newImConnection);
                if (replacedImConnection != null) {
                    replacedImConnection.close();
                }
                // connect blocks this worker thread through connecting and auth.
                IErrorCode iErrorCode = newImConnection.connect(SiteManager.getSiteNameById(site.getSiteId()));
                if (iErrorCode == null || !iErrorCode.isSuccess()) {
                    site.getProtocol();
                    ServerProtocol protocol = ServerProtocol.HTTP;
                }
            }
        });

        // Returned as soon as the task is queued; the new connection's auth result is not reported
        // back.
        return NetError.SUCCESS;
    }

    /**
     * Throws NetException when offline and returns null only for a null site. A stored non-null
     * connection is returned without any liveness check.
     */
    public static ImConnection getConnection(SiteInfo site) throws NetException {

        if (NetworkState.isDisconnected()) {
            throw new NetException(NetError.ERROR_NO_NET);
        }

        if (site != null) {
            if (connections.containsKey(site.getSiteId())) {
                ImConnection connection = connections.get(site.getSiteId());
                if (connection != null) {
                    return connection;
                }
            }

            loadSiteIfMissing(site);

            // The lookup above is outside this lock, so two callers can both reach here. The
            // second put then closes the first caller's new connection.
            synchronized (ImConnectionManager.class) {
                ImConnection connection = new ImConnection(site);
                ImConnection previous = connections.put(site.getSiteId(), connection);
                if (previous != null) {
                    previous.close();
                }
                // Auth runs on the caller's thread while the class lock is held. The connection is
                // returned whether or not auth succeeded.
                IErrorCode error = connection.connect(SiteManager.getSiteNameById(site.getSiteId()));
                if (error != null && error.isSuccess()) {
                    DuckLog.logInfo("get connection by auth success");
                } else {
                    DuckLog.log("get connection by auth error");
                }

                return connection;
            }
        }

        return null;
    }

    /***
     * 根据网站地址，查找对应的connection
     * @param site
     * @return
     */
    public static ImConnection findConnection(SiteInfo site) {
        if (site != null) {
            return connections.get(site.getSiteId());
        }

        return null;
    }

    /***
     * 检查站点的连接状态，不可用时重建连接
     * @param site
     * @return
     */
    public static boolean checkConnection(SiteInfo site) {

        // Returns true whenever no exception is thrown, even when a rebuild was only queued;
        // buildConnection's result is ignored.
        if (site == null) {
            return false;
        }
        try {
            DuckTagLog.logMessage("check im connection for site=" + site.getHost());

            ImConnection connection = findConnection(site);
            if (connection != null) {
                if (connection.checkAlive()) {
                    DuckTagLog.log(TAG, "check im status success address=" + site);
                } else {
                    buildConnection(site);
                }
            } else {
                buildConnection(site);
            }

            return true;
        } catch (Exception e) {
            DuckLog.printException(e);
        }

        return false;
    }

    /***
     * 遍历所有site的connection，检查所有连接的状态
     */
    public static void checkAllConnections() {

        if (checkLock.tryLock()) {
            try {
                // Only active sites are checked; connections of other sites stay in the map
                // untouched.
                List<SiteInfo> checkSites = SiteQueries.toSiteInfoList(SiteManager.listActiveSitesSafe());
                if (checkSites == null || checkSites.size() == 0) {
                    return;
                }

                for (SiteInfo site : checkSites) {
                    checkConnection(site);
                }
            } finally {
                checkLock.unlock();
            }
        } else {
            DuckTagLog.log(TAG, "try to check im connection ,but it's locked");
        }

    }

    /***
     * 根据网址关闭这个网址的connection
     * @param site
     * @return
     */
    public static boolean closeConnection(SiteInfo site) {
        if (site == null) {
            return false;
        }
        if (site != null) {
            try {
                // The entry is removed before closing so it can no longer be looked up; any
                // exception ends in false.
                ImConnection imConnection = connections.remove(site.getSiteId());
                return imConnection.close();
            } catch (Exception e) {
                DuckLog.printException(e);
            }
        }

        return false;
    }


    /***
     *  删除掉connection里所有的的site
     *
     */
    public static void closeAll() {
        try {
            // remove returns null for a key another thread already took, so each connection is
            // closed at most once by this loop.
            for (long address : connections.keySet()) {
                ImConnection cnn = connections.remove(address);
                if (cnn != null) {
                    cnn.close();
                }
            }
            connections.clear();
        } catch (Exception e) {
            DuckLog.printException(e);
        }
    }


    /***
     * 发送一个message,这里的ImPacket是需要判断是否为空
     * @param message
     * @return
     */
    public static boolean sendMessage(SiteInfo site, ImPacket message) {
        // Delivers into the stored connection's message handler, not to the server. Returns false
        // when the site has no stored connection.
        ImConnection cnn = findConnection(site);
        if (cnn != null) {
            return cnn.sendMessage(message);
        } else {
            return false;
        }
    }

    /***
     * 同步
     * @param siteInfo
     */
    public static void startSyncFor(SiteInfo siteInfo, String from) {
        // Does nothing when the site has no stored connection; unlike getConnection it never
        // creates one.
        ImConnection imConnection = findConnection(siteInfo);
        if (imConnection != null) {
            imConnection.startSync(from);
        }
    }


}
