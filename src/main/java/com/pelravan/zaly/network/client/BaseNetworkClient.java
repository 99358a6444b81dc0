/*
 * Shared base for site connections. Subclasses supply send, sendAndWait, isConnected and
 * disconnectWithError; the alias methods write, request, sendSync, close and isAlive forward to
 * them. A result goes to its per-request callback, or to the message handler when there is no
 * callback. The message handler also receives server pushes through handlePush. Errors reach the
 * callback first and then one of two listeners. buildUrl turns a site into the endpoint for a
 * given transport.
 */
package com.pelravan.zaly.network.client;

import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.ServerProtocol;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.connection.ErrorListener;
import com.pelravan.zaly.network.connector.ConnectorListener;

/**
 * 各连接方式共用的部分：别名方法、监听器、结果分发和地址拼接。
 * 没有回调的结果（send / write 的响应）和服务端推送都交给消息处理者。
 */
public abstract class BaseNetworkClient implements com.pelravan.zaly.network.connection.Connector, Connector {

    /**
     * Preferred error sink: when it is set, deliverError never calls errorListener.
     */
    protected ConnectorListener connectionListener;
    protected ErrorListener errorListener;
    protected com.pelravan.zaly.network.listener.ErrorListener messageHandler;

    public abstract void send(ImPacket packet);

    public abstract ImPacket sendAndWait(ImPacket packet);

    protected abstract void disconnectWithError(Throwable t);

    public abstract boolean isConnected();

    /**
     * No-op by default; transports that own a socket override it.
     */
    public void connect() throws Exception {
    }

    public void disconnect() {
    }

    public void close() {
        disconnect();
    }

    public boolean isAlive() {
        return isConnected();
    }

    public void write(ImPacket packet) {
        send(packet);
    }

    public ImPacket request(ImPacket packet) {
        return sendAndWait(packet);
    }

    public ImPacket sendSync(ImPacket packet) {
        return sendAndWait(packet);
    }

    public void setMessageHandler(com.pelravan.zaly.network.listener.ErrorListener messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setConnectorListener(ConnectorListener listener) {
        this.connectionListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * 有回调时交给回调；没有回调时，成功的结果交给消息处理者
     */
    public void deliverResult(ImPacket result, ResponseCallback callback, boolean success) {
        // Example: with a callback and success false, the call is onError(result, null), so
        // callbacks must accept a null Throwable.
        if (callback != null) {
            if (success) {
                callback.onResponse(result);
            } else {
                callback.onError(result, null);
            }
        } else if (success && messageHandler != null) {
            messageHandler.onMessage(result.getAction(), result);
        }
    }

    /**
     * 出错结果交给回调，错误交给连接监听器（没有时交给错误监听器）
     */
    protected void deliverError(ImPacket result, ResponseCallback callback, Throwable t) {
        if (callback != null) {
            callback.onError(result, t);
        }
        // Runs even when a callback was given, so one failure can notify both the callback and a
        // listener.
        if (connectionListener != null) {
            connectionListener.onError(t);
        } else if (errorListener != null) {
            errorListener.onError(t);
        }
    }

    /**
     * 服务端主动推送的数据包
     */
    public void handlePush(ImPacket packet) {
        if (messageHandler != null) {
            messageHandler.onMessage(packet.getAction(), packet);
        }
    }

    /**
     * HTTP：地址（恰好一个结尾的 /）加 "?action=" 与 action；其他连接方式为地址本身
     */
    protected String buildUrl(String action, SiteInfo site, ServerProtocol protocol) {
        String address = site.getSiteAddress();
        if (protocol != ServerProtocol.HTTP) {
            return address;
        }
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return address + "/?action=" + action;
    }
}
