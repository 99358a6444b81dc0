/*
 * Wraps a result code in a checked exception whose message is the code string.
 */
package com.pelravan.zaly.network.exceptions;

import com.pelravan.zaly.bean.IErrorCode;

/**
 * 网络不可用等连接错误，带结果码
 */
public class NetException extends Exception {
    private final IErrorCode errorCode;

    public NetException(IErrorCode errorCode) {
        // errorCode must be non-null, because getCode is called on it before the field is set.
        super(errorCode.getCode());
        this.errorCode = errorCode;
    }

    public IErrorCode getErrorCode() {
        return errorCode;
    }
}
