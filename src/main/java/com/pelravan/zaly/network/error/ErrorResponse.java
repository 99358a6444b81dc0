/*
 * Pairs a result code with its message text, as returned by a server or built locally.
 */
package com.pelravan.zaly.network.error;

import com.pelravan.zaly.bean.IErrorCode;

/**
 * 服务端或本地返回的结果码和说明文字
 */
public class ErrorResponse implements IErrorCode {
    private String code;
    private String info;

    public ErrorResponse(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public ErrorResponse(IErrorCode error) {
        this(error.getCode(), error.getCode());
    }

    @Override
    public boolean isSuccess() {
        // Only the exact lower-case code "success" passes; "SUCCESS" or null fails. Calling equals
        // on the literal keeps a null code from throwing.
        return "success".equals(code);
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return code + ": " + info;
    }
}
