/*
 * onConnectionError is only a second name that forwards to onError.
 */
package com.pelravan.zaly.network.connector;

/**
 * 连接出错的回调
 */
public interface ConnectorListener {

    void onError(Throwable t);

    default void onConnectionError(Throwable t) {
        onError(t);
    }
}
