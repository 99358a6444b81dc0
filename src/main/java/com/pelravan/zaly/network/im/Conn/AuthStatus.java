/*
 * Three states for IM authentication: not started, in progress, done.
 */
package com.pelravan.zaly.network.im.Conn;

/**
 * IM 连接的认证状态
 */
public enum AuthStatus {
    NONE,
    DOING,
    SUCCESS
}
