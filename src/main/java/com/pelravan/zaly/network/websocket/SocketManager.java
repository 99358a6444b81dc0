/*
 * Owns one OkHttp WebSocket for a SocketNetworkClient: connect opens it and waits up to 3 seconds
 * on the owner's connectLock and connectedCondition, which onOpen signals. Outgoing packets are
 * written as packet.toByteArray() frames. Incoming binary frames are parsed as Net.TransportData
 * into ImPackets and routed by package id through pendingRequests: sync waiters are signalled,
 * async callbacks get the result, and unmatched packets go to the owner's handlePush. Requests
 * added through enqueue wait in sendQueue until onOpen flushes them, after which
 * ImRequestSender.syncAll runs for the site.
 */
package com.pelravan.zaly.network.websocket;

import android.support.annotation.Nullable;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.ducklog.tag.DuckTagLog;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.client.PendingRequest;
import com.pelravan.zaly.network.http.OkHttpClientHolder;
import com.pelravan.zaly.network.im.ImRequestSender;
import com.bralavex.proto.core.Net;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 连接站点的 WebSocket 链接
 */
public class SocketManager {
    private static final String TAG = "SocketManager";
    private WebSocket webSocket;
    private OkHttpClient okHttpClient;
    /**
     * Written only by the listener: set in onOpen and cleared on closing, closed and failure.
     * connect and the owner's send paths read it.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Replies are matched by package id. Async entries leave the map when their reply is
     * dispatched. Sync entries stay so the waiting sender can read the stored response, and the
     * sender then removes them itself.
     */
    private final Map<Long, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Holds at most 100 entries and is drained by flushSendQueue once the socket opens.
     */
    private final BlockingQueue<PendingRequest> sendQueue = new LinkedBlockingQueue<>(100);
    private SocketNetworkClient owner;

    public SocketManager(SocketNetworkClient owner) {
        this.owner = owner;
    }

    /**
     * Creates the socket only once per manager, then blocks up to 3 seconds for onOpen. A timeout
     * does not throw, so callers learn the outcome from isConnected.
     */
    public void connect() throws Exception {
        long start = System.currentTimeMillis();
        if (okHttpClient == null) {
            okHttpClient = OkHttpClientHolder.getClient();
        }
        if (webSocket == null) {
            String url = owner.buildWebSocketUrl();
            DuckTagLog.debug(url);
            Request request = new Request.Builder().url(url).build();
            webSocket = okHttpClient.newWebSocket(request, new SocketListener(start));
        }
        owner.connectLock.lock();
        // Checking the flag while holding connectLock prevents a missed wakeup. If onOpen ran
        // first, connected is already true and no wait happens. If not, onOpen must take the same
        // lock to signal, and it can only get that lock once await has released it.
        if (!connected.get()) {
            owner.connectedCondition.await(3, TimeUnit.SECONDS);
        }
        owner.connectLock.unlock();
    }

    /**
     * 调用此方法前确保 WebSocket 连接已开启
     *
     * @param packet 发送的消息
     * @return 发送成功返回 true, 否则返回 false
     */
    public boolean send(ImPacket packet) {
        try {
            DuckTagLog.debug("ws send package = " + packet);
            // webSocket is only set by connect, so a call before that fails and returns false
            // through the catch. OkHttp's send itself returns false when the socket is closing or
            // closed.
            return webSocket.send(ByteString.of(packet.toByteArray()));
        } catch (Exception e) {
            DuckLog.error(TAG, e, new Object[0]);
            return false;
        }
    }


    /**
     * Example: a reply with package id 7 whose entry is sync has its response stored and the
     * entry's own lock and condition signalled, and the entry stays in the map. If entry 7 is
     * async, it is removed and its callback receives the reply. With no entry for 7, the packet is
     * treated as a server push.
     */
    private void dispatchMessage(ImPacket response) {
        DuckTagLog.debug("ws get package from server=" + response);
        if (response == null) {
            return;
        }
        PendingRequest pendingRequest = pendingRequests.get(response.getPackageId());
        DuckTagLog.debug("ws get lock package from map lp =" + pendingRequest);

        if (pendingRequest != null) {
            if (pendingRequest.isSync()) {
                pendingRequest.setResponse(response);
                owner.signalResponse(pendingRequest.getLock(), pendingRequest.getCondition());
            } else {
                pendingRequests.remove(response.getPackageId());
                owner.deliverResult(response, pendingRequest.getCallback(), true);
            }
        } else {
            pendingRequests.remove(response.getPackageId());
            owner.handlePush(response);
        }
    }

    /**
     * 将待发送队列里的数据发送到网络
     *
     * <p>
     * 因为可能存在没发送时请求上来的数据，放到消息队列中，暂未进行发送，所以连接上网络后
     * 需要将消息队列的消息发送到服务端。
     */
    private void flushSendQueue() {
        try {
            if (sendQueue != null && sendQueue.size() > 0) {
                PendingRequest pendingRequest;
                while ((pendingRequest = sendQueue.poll()) != null) {
                    if (pendingRequest != null && pendingRequest.getRequest() != null) {
                        // Ids below 1 count as unassigned. A fresh one comes from the owner's
                        // packetIdGenerator and is written to both the packet and the pending
                        // entry so the reply can be matched.
                        if (pendingRequest.getRequest().getPackageId() < 1) {
                            long pgId = owner.packetIdGenerator.incrementAndGet();
                            pendingRequest.getRequest().setPackageId(pgId);
                            pendingRequest.setPackageId(pgId);
                        }
                        // Registering before sending means a fast reply already finds its entry
                        // when dispatchMessage runs.
                        registerPending(pendingRequest);
                        send(pendingRequest.getRequest());
                    }
                }
            }
        } catch (Exception e) {
            DuckLog.error(TAG, e, new Object[0]);
        }
    }

    /**
     * Stores the request only while fewer than 100 are pending. Past that limit it is not tracked,
     * and its reply goes to handlePush instead of the sender.
     */
    public boolean registerPending(PendingRequest pendingRequest) {
        if (pendingRequests.size() < 100) {
            pendingRequests.put(pendingRequest.getPackageId(), pendingRequest);
        }
        return false;
    }

    /**
     * Returns false once 100 requests are queued; otherwise it returns the result of adding to
     * sendQueue.
     */
    public boolean enqueue(PendingRequest pendingRequest) {
        if (sendQueue.size() < 100) {
            return sendQueue.add(pendingRequest);
        }
        return false;
    }

    public boolean isConnected() {
        return this.connected.get();
    }

    public boolean isDisconnected() {
        return !isConnected();
    }

    public boolean close() {
        try {
            // Code 1000 is the WebSocket normal-closure status; OkHttp returns false if the socket
            // is already closing or closed.
            boolean b = this.webSocket.close(1000, "time out");
            return b;
        } catch (Exception e) {
            DuckLog.error(e);
        }
        return false;
    }

    public PendingRequest getPending(long packageId) {
        return pendingRequests.get(packageId);
    }

    public PendingRequest removePending(long packageId) {
        return pendingRequests.remove(packageId);
    }

    /***
     * 异步返回的监听器
     *
     */
    private class SocketListener extends WebSocketListener {
        long startTime = System.currentTimeMillis();


        public SocketListener(long startTime) {
            super();
            this.startTime = startTime;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            DuckTagLog.debug("open ws connection cost=" + (System.currentTimeMillis() - startTime) + " ms");
            connected.set(true);
            owner.connectLock.lock();
            owner.connectedCondition.signal();
            owner.connectLock.unlock();

            // 先发送排队中的请求，再同步站点信息
            flushSendQueue();
            ImRequestSender.syncAll(owner.getSite());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            DuckTagLog.debug(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            DuckTagLog.debug("ws receive message transportData=" + bytes.toString());
            try {
                byte[] transportDataBytes = bytes.toByteArray();
                // Unlike the HTTP path, frames hold raw TransportData bytes with no Base64 layer.
                Net.TransportData transportData = Net.TransportData.parseFrom(transportDataBytes);
                ImPacket packet = new ImPacket();
                packet.setPackageId(transportData.getPackageId());
                packet.setAction(transportData.getAction());
                transportData.getAction().equals("im.cts.sync");
                packet.setHeader(transportData.getHeaderMap());
                packet.setBody(transportData.getBody());
                DuckTagLog.debug("ws receive message package=" + packet);
                dispatchMessage(packet);
            } catch (Throwable e) {
                e.printStackTrace();
                DuckLog.error(TAG, e, new Object[0]);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            connected.set(false);
            DuckTagLog.debug("ws on onClosing reason=" + reason + code);
            owner.disconnectWithError((Throwable) null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            DuckTagLog.debug("ws on onClosed t=" + reason + code);
            connected.set(false);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            super.onFailure(webSocket, t, response);
            connected.set(false);
            DuckTagLog.debug("ws on failure t=" + t);
            // Passes the failure cause on, and the owner closes the socket and reports it.
            owner.disconnectWithError(t);
        }
    }
}
