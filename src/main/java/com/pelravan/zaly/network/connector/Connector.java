/*
 * One contract for every transport. Each group of alias methods is expected to behave identically;
 * BaseNetworkClient makes them forward to a single implementation.
 */
package com.pelravan.zaly.network.connector;

import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.listener.ErrorListener;

/**
 * 与站点的一条连接（HTTP、WebSocket 或 Zaly TCP）。
 * send / write 只发不等；sendAndWait / request / sendSync 阻塞到收到响应，无响应时返回 null。
 */
public interface Connector {

    /**
     * Failures are thrown to the caller rather than sent to listeners.
     */
    void connect() throws Exception;

    void disconnect();

    void close();

    boolean isConnected();

    boolean isAlive();

    void send(ImPacket packet);

    void write(ImPacket packet);

    ImPacket sendAndWait(ImPacket packet);

    ImPacket request(ImPacket packet);

    ImPacket sendSync(ImPacket packet);

    /**
     * 收到的响应与推送交给它处理
     */
    void setMessageHandler(ErrorListener messageHandler);

    /**
     * 连接出错时回调
     */
    void setConnectorListener(ConnectorListener listener);

    /**
     * deliverError falls back to this sink only when no ConnectorListener is set.
     */
    void setErrorListener(com.pelravan.zaly.network.connection.ErrorListener listener);
}
