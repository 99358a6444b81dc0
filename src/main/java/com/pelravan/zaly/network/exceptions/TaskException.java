/*
 * Checked exception for task failures, built from a message or from a cause.
 */
package com.pelravan.zaly.network.exceptions;

/**
 * 后台任务失败，交给 onFailure / onError
 */
public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }

    public TaskException(Throwable cause) {
        // A null cause gives a null message instead of throwing.
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
