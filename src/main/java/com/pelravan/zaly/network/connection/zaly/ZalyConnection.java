/*
 * TCP transport with one socket per instance. connect opens the socket and starts a daemon reader
 * thread. sendAndWait registers a PendingRequest under a fresh packageId, writes the frame, then
 * waits on the request's condition. dispatch, which runs on the reader thread, fills in the reply
 * and signals the waiter. disconnect clears socket and output and wakes every waiter, so blocked
 * calls return null.
 */
package com.pelravan.zaly.network.connection.zaly;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.client.BaseNetworkClient;
import com.pelravan.zaly.network.client.PendingRequest;
import com.bralavex.proto.core.Net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Zaly TCP 连接（地址 zaly://host:port）。双向每帧都是 4 字节大端长度加 core.Net.TransportData 的字节。
 * 请求的 packageId 从 1 递增，响应带回同一 packageId；对不上等待中请求的帧按服务端推送处理。
 * 同步请求最多等待 10 秒。
 */
public class ZalyConnection extends BaseNetworkClient {
    /**
     * A host that does not accept the connection within 6 seconds makes connect throw
     * SocketTimeoutException.
     */
    private static final int CONNECT_TIMEOUT_MS = 6000;
    private static final long RESPONSE_TIMEOUT_MS = 10000;

    private final SiteInfo site;
    /**
     * Shared by send and sendAndWait. incrementAndGet makes the first id 1 and keeps ids unique
     * across threads.
     */
    private final AtomicLong packageIds = new AtomicLong(0);
    /**
     * Only sendAndWait adds entries, and its finally block removes them, so the map holds only
     * callers that are still waiting.
     */
    private final Map<Long, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    /**
     * volatile: connect and disconnect write it, while senders and the reader thread read it
     * without a common lock.
     */
    private volatile Socket socket;
    private volatile DataOutputStream output;

    public ZalyConnection(SiteInfo site) {
        this.site = site;
    }

    @Override
    public synchronized void connect() throws Exception {
        // synchronized together with this check stops two concurrent callers from opening two
        // sockets.
        if (isConnected()) {
            return;
        }
        // An address with no port gives getPort() -1, which InetSocketAddress rejects with
        // IllegalArgumentException.
        URI uri = URI.create(site.getSiteAddress());
        Socket newSocket = new Socket();
        newSocket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), CONNECT_TIMEOUT_MS);
        // output is set before socket, so by the time isConnected turns true, writeFrame already
        // has a stream.
        output = new DataOutputStream(new BufferedOutputStream(newSocket.getOutputStream()));
        socket = newSocket;
        // The reader keeps its own socket reference so it can later tell whether it still owns the
        // live connection.
        Thread reader = new Thread(new FrameReader(newSocket), "zaly-" + uri.getHost() + ":" + uri.getPort());
        // Daemon, so a reader blocked in readInt does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void send(ImPacket packet) {
        // Does not call connect first; with no stream, writeFrame throws and the error path runs.
        // No PendingRequest is registered, so any reply with this id goes to handlePush.
        packet.setPackageId(packageIds.incrementAndGet());
        try {
            writeFrame(packet);
        } catch (IOException e) {
            // Closes the connection and reports to connectionListener. The caller of send gets no
            // signal.
            disconnectWithError(e);
        }
    }

    /**
     * 未连接时先连接一次；连接失败、写失败或超时都返回 null
     */
    @Override
    public ImPacket sendAndWait(ImPacket packet) {
        try {
            // Returns at once when already connected, because connect checks isConnected first.
            connect();
        } catch (Exception e) {
            DuckLog.log("zaly connect failed: " + e);
            return null;
        }
        long packageId = packageIds.incrementAndGet();
        packet.setPackageId(packageId);
        PendingRequest pendingRequest = new PendingRequest();
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        pendingRequest.setPackageId(packageId);
        pendingRequest.setLock(lock);
        pendingRequest.setCondition(condition);
        // Registered before the write, so a fast reply handled by the reader thread always finds
        // an entry to match.
        pendingRequests.put(packageId, pendingRequest);
        // Held across both write and wait. dispatch needs this lock to set the reply, so it blocks
        // until awaitNanos releases the lock, and the signal cannot be missed.
        lock.lock();
        try {
            writeFrame(packet);
            long waitNanos = TimeUnit.MILLISECONDS.toNanos(RESPONSE_TIMEOUT_MS);
            // awaitNanos returns the time left, so spurious wakeups still add up to the 10-second
            // total. The loop also ends early when disconnect wakes it and isConnected is false.
            while (pendingRequest.getResponse() == null && waitNanos > 0 && isConnected()) {
                waitNanos = condition.awaitNanos(waitNanos);
            }
            return pendingRequest.getResponse();
        } catch (IOException e) {
            disconnectWithError(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
            // Removed after unlocking; a reply that arrives after this point goes to handlePush.
            pendingRequests.remove(packageId);
        }
        return null;
    }

    private void writeFrame(ImPacket packet) throws IOException {
        // Read once into a local, so a concurrent disconnect cannot null it between the check and
        // the writes.
        DataOutputStream out = output;
        if (out == null) {
            throw new IOException("zaly connection is closed: " + site.getSiteAddress());
        }
        byte[] bytes = packet.toByteArray();
        // Locking the stream keeps frames from different threads from interleaving. For example, a
        // 300-byte packet goes out as length 0x0000012C followed by the 300 bytes.
        synchronized (out) {
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    /**
     * 等待中的请求（都是同步请求）的响应唤醒等待者，其余交给消息处理者
     */
    private void dispatch(ImPacket packet) {
        // An id that is no longer in the map, because it timed out or was sent with send, is
        // treated as a push.
        PendingRequest pendingRequest = pendingRequests.get(packet.getPackageId());
        if (pendingRequest != null) {
            pendingRequest.getLock().lock();
            // Setting the reply under the waiter's lock makes the signal land only after the
            // waiter is inside awaitNanos.
            try {
                pendingRequest.setResponse(packet);
                pendingRequest.getCondition().signalAll();
            } finally {
                pendingRequest.getLock().unlock();
            }
        } else {
            handlePush(packet);
        }
    }

    @Override
    public boolean isConnected() {
        Socket current = socket;
        // A socket closed by the peer still reports connected and not closed; only the reader's
        // failing read notices the drop.
        return current != null && current.isConnected() && !current.isClosed();
    }

    @Override
    public void disconnect() {
        Socket current = socket;
        // Cleared before close, so the reader, whose read fails on close, sees socket !=
        // readSocket and ends without reporting an error.
        socket = null;
        output = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                DuckLog.log(e);
            }
        }
        // 等待中的同步请求随即返回 null
        for (PendingRequest pendingRequest : pendingRequests.values()) {
            pendingRequest.getLock().lock();
            try {
                pendingRequest.getCondition().signalAll();
            } finally {
                pendingRequest.getLock().unlock();
            }
        }
    }

    @Override
    protected void disconnectWithError(Throwable t) {
        // Only connectionListener is told; errorListener is not consulted on this path.
        disconnect();
        if (connectionListener != null) {
            connectionListener.onError(t);
        }
    }

    /**
     * 读帧线程：连接被对方关闭或读出错时断开并报告错误；本端主动关闭时直接结束
     */
    private class FrameReader implements Runnable {
        private final Socket readSocket;

        FrameReader(Socket readSocket) {
            this.readSocket = readSocket;
        }

        @Override
        public void run() {
            try {
                DataInputStream input = new DataInputStream(new BufferedInputStream(readSocket.getInputStream()));
                while (true) {
                    // The length is a big-endian int, and readFully blocks until the whole body
                    // has arrived. A negative length throws NegativeArraySizeException, which the
                    // RuntimeException branch handles.
                    byte[] frame = new byte[input.readInt()];
                    input.readFully(frame);
                    // Parsing and dispatch run on this thread, so a slow message handler delays
                    // every later frame.
                    dispatch(ImPacket.fromTransportData(Net.TransportData.parseFrom(frame)));
                }
            } catch (IOException e) {
                // When the peer closes, readInt throws EOFException. If socket still equals this
                // reader's socket, the close was not local, so it is reported.
                if (socket == readSocket) {
                    disconnectWithError(e);
                }
            } catch (RuntimeException e) {
                DuckLog.error(e);
                if (socket == readSocket) {
                    disconnectWithError(e);
                }
            }
        }
    }
}
