/*
 * Request result read as a success flag and a string code.
 */
package com.pelravan.zaly.bean;

/**
 * 请求结果码："success" 表示成功，其余为错误码（如 "error.session"）。
 */
public interface IErrorCode {

    boolean isSuccess();

    String getCode();
}
