/*
 * Single result code for a request that cannot be sent as given.
 */
package com.pelravan.zaly.network.error;

import com.pelravan.zaly.bean.IErrorCode;

/**
 * 请求本身有误（没有请求包或没有 action）
 */
public enum RequestError implements IErrorCode {
    ERROR_PARAMS("error.params");

    private final String code;

    RequestError(String code) {
        this.code = code;
    }

    @Override
    public boolean isSuccess() {
        // Always false, because the only constant is an error.
        return false;
    }

    @Override
    public String getCode() {
        return code;
    }
}
