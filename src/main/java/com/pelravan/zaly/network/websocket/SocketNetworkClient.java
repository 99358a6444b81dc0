/*
 * Sends ImPackets to a site over a WebSocket held by a SocketManager. connect creates a fresh
 * manager and blocks up to 3 seconds for it to open. send assigns a package id from
 * packetIdGenerator, registers a PendingRequest and returns; the reply later arrives through
 * deliverResult. sendAndWait does the same but blocks on a per-request lock and condition that the
 * manager wakes through signalResponse. connectLock and connectedCondition are shared with the
 * manager, which waits on and signals them around opening, while the send paths only tryLock them.
 * disconnectWithError closes the socket and forwards the cause to connectionListener.
 */
package com.pelravan.zaly.network.websocket;

import android.accounts.NetworkErrorException;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.ducklog.tag.DuckTagLog;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.ServerProtocol;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.client.BaseNetworkClient;
import com.pelravan.zaly.network.client.Connector;
import com.pelravan.zaly.network.client.PendingRequest;
import com.pelravan.zaly.network.client.ResponseCallback;
import com.pelravan.zaly.network.error.ErrorResponse;
import com.pelravan.zaly.network.error.RequestError;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SocketNetworkClient extends BaseNetworkClient implements Connector {
    private static final String TAG = "SocketNetworkClient";
    /**
     * Shared with SocketManager.flushSendQueue. The first id handed out is 1, and flushSendQueue
     * treats ids below 1 as unassigned.
     */
    public AtomicLong packetIdGenerator = new AtomicLong(0);
    /**
     * Guards the connected check. SocketManager waits on connectedCondition under this lock during
     * connect and signals it from onOpen.
     */
    public final Lock connectLock = new ReentrantLock();
    public final Condition connectedCondition = connectLock.newCondition();
    private SiteInfo site;
    private SocketManager socketManager;


    public SocketNetworkClient(SiteInfo site) {
        this.site = site;
    }

    @Override
    public void send(ImPacket packet) {
        sendAsync(packet, null);
    }

    /**
     * Connection problems are delivered as error results, not thrown. A request stays registered
     * only after a successful send, so a failed send never reaches callback.
     */
    private void sendAsync(ImPacket packet, ResponseCallback callback) {
        // A null packet yields an ERROR_PARAMS result with no action set.
        if (packet == null) {
            ImPacket result = new ImPacket();
            result.setError(RequestError.ERROR_PARAMS);
            deliverResult(result, callback, false);
            return;
        }
        try {

            final PendingRequest pendingRequest = new PendingRequest();
            pendingRequest.setCallback(callback);
            pendingRequest.setSync(false);
            // Don't block on the lock; if it is taken, respond with an error right away.

            if (connectLock.tryLock()) {
                try {
                    // The id is taken before the connection check, so a refused send still uses
                    // one up; ids keep rising but can have gaps.
                    packet.setPackageId(packetIdGenerator.incrementAndGet());
                    pendingRequest.setPackageId(packet.getPackageId());

                    if (socketManager == null || socketManager.isDisconnected()) {
                        ImPacket result = new ImPacket();
                        result.setError(new ErrorResponse("network.unConn", "this socket can't conn"));
                        result.setAction(packet.getAction());
                        deliverResult(result, callback, false);
                        // The refusal is both delivered to the caller and reported to
                        // connectionListener.
                        connectionListener.onConnectionError(new NetworkErrorException("this socket can't conn " + packet.getAction()));
                        return;
                    }
                } finally {
                    connectLock.unlock();
                }

                // 连接可用
                socketManager.registerPending(pendingRequest);
                boolean success = socketManager.send(packet);
                if (!success) {
                    socketManager.removePending(packet.getPackageId());
                }
            } else {
                ImPacket result = new ImPacket();
                result.setError(new ErrorResponse("ws.conn.lock", "get conn lock error"));
                deliverResult(result, callback, false);
            }
        } catch (Exception e) {
            DuckLog.error(e);
        }
    }

    @Override
    public synchronized ImPacket sendAndWait(ImPacket packet) {
        return sendSync(packet);
    }

    /**
     * Takes an id and gives the entry its own lock and condition. It reconnects if the socket is
     * down, confirms the connection under a tryLock, then registers and sends. Finally it waits up
     * to 10 seconds and returns the response stored on the entry. Returns null for a null packet,
     * when connectLock is busy, or after an exception.
     */
    public ImPacket sendSync(ImPacket packet) {
        if (packet == null) {
            return null;
        }
        long packageId = packetIdGenerator.incrementAndGet();
        try {
            packet.setPackageId(packageId);

            final PendingRequest pendingRequest = new PendingRequest();
            pendingRequest.setSync(true);
            Lock lock = new ReentrantLock();
            Condition condition = lock.newCondition();
            pendingRequest.setLock(lock);
            pendingRequest.setCondition(condition);
            pendingRequest.setPackageId(packageId);


            if (socketManager == null || socketManager.isDisconnected()) {
                // connect replaces socketManager with a new instance and may block up to 3 seconds
                // waiting for it to open.
                connect();
            }

            if (connectLock.tryLock()) {
                DuckTagLog.debug("ws get lock packageId = " + pendingRequest.getPackageId());
                try {
                    if (socketManager == null || socketManager.isDisconnected()) {
                        ImPacket result = new ImPacket();
                        result.setError(new ErrorResponse("network.unConn", "this socket can't conn"));
                        connectionListener.onConnectionError(new NetworkErrorException("this socket can't conn " + packet.getAction()));
                        return result;
                    }
                } finally {
                    connectLock.unlock();
                }
                DuckTagLog.debug("ws get prepare to send pack = " + packet);
                socketManager.registerPending(pendingRequest);
                socketManager.send(packet);

                // dispatchMessage leaves sync entries in the map, so the entry is still present
                // after the wait and carries the response if one arrived.
                awaitResponse(lock, condition);
                PendingRequest lp = socketManager.getPending(packet.getPackageId());
                if (lp != null) {
                    return lp.getResponse();
                }

            } else {
                DuckTagLog.debug("ws cant get lock packageId = " + pendingRequest.getPackageId());
                // When the lock is busy, the request is queued and null is returned at once; the
                // queue is sent when the manager's socket opens.
                pendingRequest.setRequest(packet);
                socketManager.enqueue(pendingRequest);
            }
        } catch (Exception e) {
            DuckLog.error(e);
        } finally {
            // Runs on every exit, including the early return above, because dispatchMessage does
            // not remove sync entries itself.
            socketManager.removePending(packageId);
        }
        return null;
    }

    /**
     * 连接 WebSocket
     *
     * @throws Exception
     */
    @Override
    public void connect() throws Exception {
        // Each call builds a new SocketManager, so pending requests and queued sends held by a
        // previous one are no longer reachable through this client.
        socketManager = new SocketManager(this);
        socketManager.connect();
    }

    @Override
    public void disconnect() {
        try {
            if (socketManager != null) {
                socketManager.close();
            }
        } catch (Exception e) {
            DuckTagLog.info("websocket dissonnect by close method error");
        }
    }


    @Override
    public boolean isConnected() {
        return socketManager != null && socketManager.isConnected();
    }

    @Override
    protected void disconnectWithError(Throwable t) {
        DuckTagLog.info("disconnectWithError t=" + t);
        disconnect();
        try {
            if (connectionListener != null) {
                connectionListener.onConnectionError(t);
            }
        } catch (Exception e) {
            DuckTagLog.info("disconnect socket connection error,e=" + e.getMessage());
        }
    }

    /**
     * 等待响应
     *
     * @param lock      锁
     * @param condition 条件
     */
    protected void awaitResponse(Lock lock, Condition condition) {
        // Waits at most 10 seconds. A signal from signalResponse ends the wait early, and an
        // interrupt ends it too and is logged.
        try {
            lock.lock();
            condition.await(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            DuckLog.error(e);
        } finally {
            lock.unlock();
        }
    }


    /**
     * 发送信号
     *
     * @param lock      锁
     * @param condition 条件
     */
    protected void signalResponse(Lock lock, Condition condition) {
        // Condition.signal requires holding the condition's lock, hence the lock around it.
        lock.lock();
        condition.signal();
        lock.unlock();
    }


    /**
     * 获取 websocket 协议地址
     *
     * @return 返回 websocket 地址
     */
    public String buildWebSocketUrl() {
        // buildUrl gets no action here, only the site and the WebSocket protocol.
        return buildUrl(null, site, ServerProtocol.Websocket);
    }

    public SiteInfo getSite() {
        return site;
    }


}
