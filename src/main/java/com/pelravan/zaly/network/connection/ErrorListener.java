package com.pelravan.zaly.network.connection;

/**
 * 接口调用方的连接出错回调，即 network.connector.ConnectorListener
 */
public interface ErrorListener extends com.pelravan.zaly.network.connector.ConnectorListener {
}
