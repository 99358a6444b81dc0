package com.pelravan.zaly.network.bean;

/**
 * 站点连接方式，由地址的 scheme 决定：http(s):// HTTP，ws(s):// WebSocket，zaly:// Zaly TCP
 */
public enum ServerProtocol {
    HTTP,
    Websocket,
    Zaly
}
