/*
 * Checked exception that carries only a message, with no cause or code.
 */
package com.pelravan.zaly.network.exceptions;

/**
 * 心跳所属的连接已被替换，心跳应停止
 */
public class TimeCloseException extends Exception {

    public TimeCloseException(String message) {
        super(message);
    }
}
