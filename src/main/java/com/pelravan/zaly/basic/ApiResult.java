/*
 * Carries either the response data or an error code and message for one call. The named setters
 * fill in fixed codes, and none of the getters checks which case a result is in.
 */
package com.pelravan.zaly.basic;

/**
 * 接口调用结果：成功时带响应数据，失败时带错误码与说明。
 * 没有响应时错误码为 "no.response.return"，异常时为 "exception"。
 */
public class ApiResult<T> {
    private T data;
    private String errorCode;
    private String errorMessage;
    /**
     * Only setException writes this field, and it also overwrites the code and message.
     */
    private Exception exception;

    public void setResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Returns the same field as getData, so the two getters are interchangeable.
     */
    public T getResponse() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns the same field as getErrorMessage.
     */
    public String getErrorInfo() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setNoResponse() {
        this.errorCode = "no.response.return";
        this.errorMessage = "网络操作超时";
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
        this.errorCode = "exception";
        // getMessage can be null for an exception built without a message; the code is still
        // "exception" in that case.
        this.errorMessage = exception.getMessage();
    }
}
