/*
 * Runs a background thread that keeps checking whether the instant-messaging connection for one
 * site is alive. start chooses between two modes. In ping mode the worker sends a ping, waits for
 * the pong flag that onPong sets, then pauses. In sync mode it calls syncAll and waits about a
 * second between rounds. Each round stamps lastBeatTime, which isHealthy compares against a
 * 15-second window. Each round also checks the connector's hash code against the one given to the
 * constructor, and a mismatch or any failure ends the loop.
 */
package com.pelravan.zaly.network.im.Conn;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.ducklog.tag.DuckTagLog;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.exceptions.TimeCloseException;
import com.pelravan.zaly.network.im.ImRequestSender;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Send heartbeat packets on a regular basis to judge the health of the long-term connection.
 * Ping mode waits for a pong after each ping; http mode syncs and waits between rounds.
 */

public class HeartBeat {

    /**
     * Written by the worker at the start of each round and read by isHealthy; while it is still 0,
     * isHealthy returns false.
     */
    private long lastBeatTime;// 上次心跳时间

    private HeartBeatWorker worker;
    private String tag = "im.heartBeat";

    /**
     * Volatile because onPong runs on the caller's thread while the worker thread reads the flag
     * after its wait.
     */
    private volatile boolean pongReceived = false;
    private SiteInfo imConfig;

    private Lock lock;
    /**
     * Await is only called while holding lock, which Condition requires.
     */
    private Condition pongCondition;
    /**
     * Milliseconds the sync mode waits after each syncAll before the next round.
     */
    private int syncTimeout = 1 * 1000;
    /**
     * Hash code of the connector this heartbeat was built for; every round compares the current
     * connector's hash code against it.
     */
    private int expectedHash;

    public HeartBeat(SiteInfo method, int hash) {
        this.tag = method.getName() + ".heartBeat";
        this.imConfig = method;
        this.lock = new ReentrantLock();
        this.pongCondition = lock.newCondition();
        expectedHash = hash;
    }

    /**
     * The type argument is ignored; any pong only raises the flag that handlePingResponse checks
     * after its wait.
     */
    public void onPong(String type) {
        pongReceived = true;
    }

    /**
     * start heartbeat thread
     * <p>
     * ping : start ping
     * http : sync & go
     *
     * @param ping
     */
    public void start(boolean ping) {
        // The old worker is told to stop and is interrupted out of any wait, so its loop exits at
        // the next running check.
        if (worker != null) {
            worker.running = false;
            worker.interrupt();
        }
        worker = new HeartBeatWorker(ping);
        worker.start();
    }

    public void stop() {
        try {
            if (worker != null) {
                worker.running = false;
                worker.interrupt();
                // Clearing the reference means a later stop is a no-op and start does not touch
                // the finished thread.
                worker = null;
            }
        } catch (Exception e) {
            DuckLog.logException(e);
        }
    }


    public boolean isHealthy() {

        // Example: a beat at 100000 ms reads as healthy at 114000 (14000 < 15000) but not at
        // 115000.
        long time_dif = System.currentTimeMillis() - lastBeatTime;
        if (time_dif < 15000) {
            return true;
        }
        return false;
    }

    private class HeartBeatWorker extends Thread {

        private boolean ping = false;
        private boolean running = true;

        public HeartBeatWorker(boolean ping) {
            this.ping = ping;
        }

        public void run() {
            ImConnection connection;
            while (running) {
                // update beat time first
                lastBeatTime = System.currentTimeMillis();
                connection = null;
                try {

                    // The connection is looked up again each round, so a replaced connection is
                    // seen on the next round.
                    connection = ImConnectionManager.findConnection(imConfig);
                    if (ping) {
                        // ping type
                        handlePingResponse(connection);
                    } else {
                        // http type
                        handleSyncResponse(connection);
                    }
                } catch (TimeCloseException e) {
                    // A hash mismatch in ping mode ends the loop without calling
                    // connection.onError.
                    DuckLog.logException(e);
                    running = false;
                    HeartBeat.this.stop();
                } catch (Exception e) {
                    // Any other failure is reported to the connection, if one was found, and then
                    // ends the loop.
                    DuckLog.logException(e);
                    if (connection != null) {
                        connection.onError(e);
                    }
                    running = false;
                }
            }
        }

        private void handlePingResponse(ImConnection connection) throws Exception, TimeCloseException {

            if (connection != null && connection.getConnector() != null) {
                int code = connection.getConnector().hashCode();
                if (expectedHash != code) {
                    throw new TimeCloseException("heart beat for ping hashcode error. " + expectedHash + "!=" + code);
                }
                // Cleared before sending, so a pong from an earlier round cannot satisfy this one.
                pongReceived = false;
                ImRequestSender.sendPing(imConfig);
                lock.lock();
                try {
                    // Returns after 3500 ms or on an earlier wake-up; the flag below decides
                    // whether a pong arrived.
                    pongCondition.await(3500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Stopped while waiting; the loop then checks running.
                    return;
                } finally {
                    lock.unlock();
                }

                if (!pongReceived) {
                    throw new Exception("pong timeout");
                }
                DuckTagLog.log(tag, "ping get pong,its a beautiful girl code=" + code);
                try {
                    // A 3.5 s wait plus this 10 s pause gives rounds about 13.5 s apart, inside
                    // isHealthy's 15 s window.
                    sleep(10000);
                } catch (InterruptedException e) {
                    DuckLog.logException(e);
                }
            } else {
                // Returns without waiting, so the loop looks up the connection again straight
                // away.
                DuckLog.log("ping heartbeat for null connection");
            }
        }

        private void handleSyncResponse(ImConnection connection) throws Exception {
            if (connection != null && connection.getConnector() != null) {
                int code = connection.getConnector().hashCode();
                if (expectedHash != code) {
                    // Unlike ping mode, this is a plain Exception, so the worker passes it to
                    // connection.onError before stopping.
                    throw new Exception("heart beat for http sync hashcode error. " + expectedHash + "!=" + code);
                }
                lock.lock();
                try {
                    // syncAll is sent while holding the lock, then the await spaces rounds about
                    // syncTimeout apart.
                    ImRequestSender.syncAll(imConfig);
                    pongCondition.await(syncTimeout, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Stopped while waiting; the loop then checks running.
                    return;
                } finally {
                    lock.unlock();
                }
            } else {
                DuckLog.log("sync heartbeat for null connection");
            }
        }
    }
}
