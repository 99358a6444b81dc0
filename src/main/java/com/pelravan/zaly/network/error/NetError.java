/*
 * Fixed result codes for local network and connection checks, each paired with its string code.
 */
package com.pelravan.zaly.network.error;

import com.pelravan.zaly.bean.IErrorCode;

/**
 * 本地网络与 IM 连接的结果码，只有 SUCCESS 表示成功。
 */
public enum NetError implements IErrorCode {
    SUCCESS("success"),
    ERROR_NO_NET("error.net.none"),
    IM_ADDRESS_NULL("error.im.address"),
    IM_AUTH_ERROR("error.im.auth"),
    IM_AUTH_RESPONSE_NULL("error.im.auth.response"),
    HTTP_CONN_ERROR("error.http.conn"),
    BAD_BASE_64("error.base64");

    private final String code;

    NetError(String code) {
        this.code = code;
    }

    @Override
    public boolean isSuccess() {
        // Identity check, so only SUCCESS passes; its code "success" is also the one ErrorResponse
        // accepts.
        return this == SUCCESS;
    }

    @Override
    public String getCode() {
        return code;
    }
}
