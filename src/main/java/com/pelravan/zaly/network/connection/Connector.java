package com.pelravan.zaly.network.connection;

/**
 * 接口调用使用的连接，即 network.connector.Connector
 */
public interface Connector extends com.pelravan.zaly.network.connector.Connector {
}
