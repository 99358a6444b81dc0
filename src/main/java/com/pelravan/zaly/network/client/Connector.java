package com.pelravan.zaly.network.client;

/**
 * 客户端实现的连接，即 network.connector.Connector
 */
public interface Connector extends com.pelravan.zaly.network.connector.Connector {
}
