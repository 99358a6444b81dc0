/*
 * Holds one request that is waiting for its reply, keyed by packageId. A synchronous caller waits
 * on condition while holding lock. The reader thread stores the reply with setResponse and signals
 * under that same lock. An asynchronous request carries a callback instead.
 */
package com.pelravan.zaly.network.client;

import com.pelravan.zaly.network.bean.ImPacket;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * 等待响应的请求，按 packageId 对应。同步请求用 lock / condition 等待，异步请求用 callback。
 */
public class PendingRequest {
    private long packageId;
    private boolean sync;
    private ResponseCallback callback;
    /**
     * condition must be created from this lock, because signalling or awaiting it requires holding
     * this lock.
     */
    private Lock lock;
    private Condition condition;
    private ImPacket request;
    /**
     * volatile, so a waiter that checks getResponse after awaitNanos returns sees a reply written
     * by the reader thread.
     */
    private volatile ImPacket response;

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public Lock getLock() {
        return lock;
    }

    public void setLock(Lock lock) {
        this.lock = lock;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public ImPacket getRequest() {
        return request;
    }

    public void setRequest(ImPacket request) {
        this.request = request;
    }

    public ImPacket getResponse() {
        return response;
    }

    public void setResponse(ImPacket response) {
        this.response = response;
    }
}
