/*
 * onResponse receives a successful reply; onError receives the failed packet and a Throwable that
 * may be null.
 */
package com.pelravan.zaly.network.client;

import com.pelravan.zaly.network.bean.ImPacket;

/**
 * 单个请求的结果回调
 */
public interface ResponseCallback {

    void onResponse(ImPacket response);

    void onError(ImPacket response, Throwable t);
}
