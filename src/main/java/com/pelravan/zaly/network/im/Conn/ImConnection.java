/*
 * Owns one site's IM link: createConnection picks an HTTP, Zaly or WebSocket connector from the
 * site's protocol, attaches a message handler and an error listener, and connects. For non-HTTP
 * sites it then authenticates and starts a heartbeat. authWith, the error listener and reconnect
 * share the auth state in authStatus, lastAuthTime and authToken, and reconnect reruns
 * createConnection with the stored token. A successful auth triggers ImRequestSender.syncAll.
 * Packets passed to sendMessage go into the local message handler, while writeMessage and
 * sendAndWait send through the connector.
 */
package com.pelravan.zaly.network.im.Conn;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.ducklog.tag.DuckTagLog;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.site.DuckSiteManageActivity;
import com.pelravan.zaly.basic.ActivityStack;
import com.pelravan.zaly.bean.IErrorCode;
import com.pelravan.zaly.bean.event.BundleEvent;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.ServerProtocol;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.connector.Connector;
import com.pelravan.zaly.network.connector.ConnectorListener;
import com.pelravan.zaly.network.http.HttpNetworkClient;
import com.pelravan.zaly.network.websocket.SocketNetworkClient;
import com.pelravan.zaly.network.connector.zaly.ZalyConnection;
import com.pelravan.zaly.network.error.ErrorResponse;
import com.pelravan.zaly.network.error.NetError;
import com.pelravan.zaly.network.im.ImMessageHandler;
import com.pelravan.zaly.network.im.ImRequestSender;
import com.bralavex.proto.site.ImCtsAuth;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ImConnection {
    private static final String TAG = "ImConnection";
    private SiteInfo site;
    private Connector connector;
    private HeartBeat heartbeat;
    private ConnectionErrorHandler errorListener;
    private ImMessageHandler messageHandler;
    private SyncState syncState;

    /**
     * Passed to every heartbeat start; the constructor turns it off for HTTP sites.
     */
    private boolean autoReconnect = true;
    /**
     * Only ever taken with tryLock in reconnect, so error callbacks that arrive while a reconnect
     * is running or sleeping return at once instead of queueing.
     */
    private Lock authLock = new ReentrantLock();
    /**
     * Set by authWith at the start of each attempt. reconnect only tries again once more than 2000
     * ms have passed since then.
     */
    private long lastAuthTime;
    private AuthStatus authStatus = AuthStatus.NONE;
    
    /**
     * Kept from the last connect call so reconnect can rerun createConnection with the same value.
     */
    private String authToken; // need for auth

    public ImConnection(SiteInfo site) {
        this.site = site;
        if (ServerProtocol.HTTP == site.getProtocol()) {
            autoReconnect = false;
        }
        syncState = new SyncState();
    }

    public synchronized Connector getConnector() {
        return connector;
    }

    public IErrorCode connect(String auth_token) {

        return createConnection(auth_token);
    }

    /**
     * Returns one of three results. Zaly and WebSocket sites get the auth result. HTTP sites get a
     * plain success response right after connect. IM_AUTH_ERROR comes back when the host is null,
     * auth fails or any step throws.
     */
    private IErrorCode createConnection(String auth_token) {
        try {
            authToken = auth_token;
            if (site.getHost() != null) {
                if (site.getProtocol() == ServerProtocol.HTTP) {
                    connector = new HttpNetworkClient(site);
                }
                if (site.getProtocol() == ServerProtocol.Zaly) {
                    connector = new ZalyConnection(site);
                }
                if (site.getProtocol() == ServerProtocol.Websocket) {
                    connector = new SocketNetworkClient(site);
                }
                // The handler and listener are rebuilt on every call, so a reconnect gets a new
                // pair bound to the new connector.
                messageHandler = new ImMessageHandler(site, this);
                connector.setMessageHandler(messageHandler);
                errorListener = new ConnectionErrorHandler(site);
                connector.setConnectorListener(errorListener);
                connector.connect();
                // HTTP sites skip both the auth request and the heartbeat.
                if (site.getProtocol() == ServerProtocol.HTTP) {
                    return new ErrorResponse("success", "success");
                }
                IErrorCode errorResponse = authWith(connector, auth_token);
                if (errorResponse.isSuccess()) {
                    // The heartbeat starts only after a successful auth. A failed auth falls
                    // through to the IM_AUTH_ERROR return, which replaces the specific code from
                    // authWith, and the connector is not closed here.
                    startHeartbeat();
                    return errorResponse;
                }
            }
        } catch (Exception e) {
            DuckLog.printException(e);
        }

        return NetError.IM_AUTH_ERROR;
    }

    /***
     * 延时一些开始重连
     */
    private void reconnect() {
        // Concurrent calls return immediately. The lock is also held through the sleep below, so
        // calls made during that 2000 ms window are dropped as well.
        if (authLock.tryLock()) {
            try {

            long currentTime = System.currentTimeMillis();
            long pastTime = currentTime - lastAuthTime;
            long reconnectDelay = 2000L;

            DuckTagLog.log(site.getHost(), "ready to reConnect " + reconnectDelay + " ms after");
            // Nothing is retried while authStatus is NONE. authWith leaves that value after an
            // exception, and ConnectionErrorHandler sets it before calling here.
            if (AuthStatus.NONE == authStatus) {
                return;
            }

            // Example: a last auth 3000 ms ago gives pastTime 3000 > 2000 and a new connection
            // attempt. One 1500 ms ago skips the attempt and goes straight to the sleep.
            if (pastTime > reconnectDelay) {
                IErrorCode authError = createConnection(authToken);
                if (authError.isSuccess()) {
                    // reconnect success
                    return;
                }
            }

            // Reached after a failed or skipped attempt. The sleep keeps authLock held, so
            // reconnects run at most once per 2 seconds.
            try {
                Thread.sleep(reconnectDelay);
            } catch (InterruptedException e) {
                DuckLog.printException(e);
            }
            } finally {
                authLock.unlock();
            }
        }

    }

    /**
     * Returns true once the connector and heartbeat, each only if present, have been shut down.
     * Returns false if site is null or either call throws. The connector is closed before the
     * heartbeat stops.
     */
    public boolean close() {
        if (site == null) {
            return false;
        }

        try {
            if (connector != null) {
                connector.close();
            }

            if (heartbeat != null) {
                heartbeat.stop();
            }

            return true;
        } catch (Exception e) {
            DuckLog.printException(e);
        }

        return false;
    }

    /**
     * Feeds the packet to this connection's own message handler under its method name, as if it
     * had arrived; ImRequestSender.syncAll uses this path for HTTP sync responses. Returns false
     * for a null packet, an empty method or a handler exception.
     */
    public boolean sendMessage(final ImPacket requestMessage) {

        try {
            if (requestMessage == null || org.apache.commons.lang3.StringUtils.isEmpty(requestMessage.getMethod())) {
                return false;
            }
            String method = requestMessage.getMethod();
            messageHandler.onMessage(method, requestMessage);
            return true;

        } catch (Exception e) {
            DuckLog.printException(e);
        }

        return false;
    }

    public void startSync(String fromWhere) {
        // getHeartbeat creates and starts a heartbeat when none exists, so this call can start one
        // before forwarding the caller's tag to onPong.
        HeartBeat heartBeat = getHeartbeat();
        if (heartBeat != null) {
            heartBeat.onPong(fromWhere);
        }
    }


    /**
     * Forwards to the listener built in createConnection, so connect must have run first.
     */
    public void onError(Throwable exception) {
        errorListener.onError(exception);
    }

    /***
     * 检查当前的连接是否存活
     */
    public boolean checkAlive() {
        // When the connector is alive there are three cases. With no heartbeat yet, one is
        // started. An unhealthy heartbeat is restarted with the same autoReconnect flag. A healthy
        // one triggers a full sync. A dead connector is only reported;
        // ImConnectionManager.checkConnection then rebuilds.
        boolean connectorIsAlive = connector.isAlive();
        if (connectorIsAlive) {
            if (heartbeat == null) {
                startHeartbeat();
            } else if (!heartbeat.isHealthy()) {
                heartbeat.start(autoReconnect);
            } else {
                // 当网络连接时，假如此时检查连接状态存活，然后将自动进行一次syncMessage操作
                ImRequestSender.syncAll(site);
            }
        }

        return connectorIsAlive;
    }


    /**
     * @param connector
     * @param authToken
     * @return
     * @desc：发送认证
     */
    private IErrorCode authWith(Connector connector, String authToken) {

        // Returned unchanged if the request throws before the response is read.
        IErrorCode errorCode = NetError.IM_AUTH_ERROR;

        try {
            // DOING and the timestamp are set before the request goes out, so reconnect sees an
            // attempt under way and measures its 2000 ms from this point.
            authStatus = AuthStatus.DOING;
            lastAuthTime = System.currentTimeMillis();
            ImCtsAuth.ImCtsAuthRequest authRequest = ImCtsAuth.ImCtsAuthRequest.newBuilder().build();
            ImPacket authMessage = ImPacket.create("im.cts.auth", authRequest,
                    SiteManager.getSite(site.getSiteId()));

            ImPacket authResponsePacket = connector.request(authMessage);
            Map<String, String> resultMap = authResponsePacket.getHeader();
            // Header key _1 holds the result code and _2 a tip text; only the code is used below.
            String authCode = resultMap.get("_1");
            String authTips = resultMap.get("_2");
            // First login prompt. It posts BundleEvent 4 carrying the site id for a session error
            // with a non-empty token, but only when all these hold: site config loading is
            // allowed, neither the web page nor the site management screen is on top, and the
            // stored site has a non-empty remark and status 1.
            if (authCode.equals("error.session") && !TextUtils.isEmpty(authToken)) {
                //提示用户登录
                if (DuckActivity.siteConfigLoadAllowed
                        && !ActivityStack.isTopActivity(DuckWebActivity.class, DuckChatApp.getApp())
                        && !ActivityStack.isTopActivity(DuckSiteManageActivity.class, DuckChatApp.getApp())) {
                    Site checkSite = SiteManager.getSite(site.getSiteId());
                    if (!TextUtils.isEmpty(checkSite.getRemark()) && checkSite.getStatus() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("key_site_id", site.getSiteId());
                        EventBus.getDefault().post(new BundleEvent(4, bundle));
                    }
                }
            }
            // A null packet and a packet without an error code both become IM_AUTH_RESPONSE_NULL,
            // so errorCode is never null after this line.
            errorCode = authResponsePacket != null
                    ? authResponsePacket.getErrorCode() != null ? authResponsePacket.getErrorCode() : NetError.IM_AUTH_RESPONSE_NULL
                    : NetError.IM_AUTH_RESPONSE_NULL;

            if (errorCode != null) {
                // On success the status is set before syncAll runs. A failure that is not a
                // session error leaves the status at DOING.
                if (errorCode.isSuccess()) {
                    authStatus = AuthStatus.SUCCESS;
                    ImRequestSender.syncAll(site);
                } else if ("error.session".equals(errorCode.getCode())) {
                    if (DuckActivity.siteConfigLoadAllowed) {//提示用户登录
                        Site checkSite = SiteManager.getSite(site.getSiteId());
                        if (!TextUtils.isEmpty(checkSite.getRemark()) && checkSite.getStatus() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("key_site_id", site.getSiteId());
                            EventBus.getDefault().post(new BundleEvent(4, bundle));
                        }
                    }
                }
            } else {
                authStatus = AuthStatus.NONE;
            }

        } catch (Exception e) {
            DuckLog.printException(e);
            // Resetting to NONE keeps reconnect from retrying after this attempt.
            authStatus = AuthStatus.NONE;
        }

        return errorCode;
    }

    /**
     * 作为客户端向对方发起心跳检测
     */
    private void startHeartbeat() {
        try {
            // The old heartbeat is stopped first so two never run for this connection at once.
            if (heartbeat != null) {
                heartbeat.stop();
            }

            int connectorHash = connector.hashCode();
            heartbeat = new HeartBeat(site, connectorHash);
            heartbeat.start(autoReconnect);
        } catch (Exception e) {
            DuckLog.printException(e);
        }
    }

    /***
     * 获取心跳
     * @return
     */
    public HeartBeat getHeartbeat() {
        // Starts a heartbeat lazily. The result can still be null when startHeartbeat threw before
        // assigning one.
        if (heartbeat != null) {
            return heartbeat;
        }
        startHeartbeat();
        return this.heartbeat;
    }


    /***
     * 发送一个消息过去
     * @param requestMessage
     */
    public void writeMessage(ImPacket requestMessage) {
        // Outbound path used by ImRequestSender's SendMessageTask; no result comes back.
        connector.write(requestMessage);
    }


    /**
     * 发送出去有结果需要等待
     *
     * @return
     * @desc：发送请求并等待响应
     */
    public ImPacket sendAndWait(ImPacket requestMessage) {
        // Returns whatever connector.request returns. ImRequestSender.sendAndWait uses this for
        // HTTP sync.
        return connector.request(requestMessage);
    }

    /***
     * sync 同步结束
     */
    public void endSync() {
        syncState.finish();
    }

    
    /***
     * 连接会话出错后，进行回调
     */
    private class ConnectionErrorHandler implements ConnectorListener {

        private SiteInfo site;

        public ConnectionErrorHandler(SiteInfo site) {
            this.site = site;
        }

        @Override
        public void onError(Throwable t) {
            if (t != null) {
                t.printStackTrace();
            }
            // The status goes to NONE before reconnect runs, and reconnect checks that status
            // first.
            authStatus = AuthStatus.NONE;
            reconnect();
        }

    }

    /***
     *  同步请求状态
     */
    private class SyncState {
        private String syncTag = "im.cts.sync";
        private boolean syncing = false;
        private Lock syncLock = new ReentrantLock();
        private Condition syncCondition = syncLock.newCondition();
        private int pendingCount = 0;


        /**
         * Clears the syncing flag and the pending count without taking syncLock.
         */
        public void finish() {
            DuckTagLog.log(syncTag, "im end sync");
            syncing = false;
            pendingCount = 0;
        }
    }

}
