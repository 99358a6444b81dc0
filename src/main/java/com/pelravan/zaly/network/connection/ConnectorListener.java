/*
 * Receives a response packet together with the action it answers.
 */
package com.pelravan.zaly.network.connection;

import com.pelravan.zaly.network.bean.ImPacket;

/**
 * 接口调用方的响应回调
 */
public interface ConnectorListener {

    void onResponse(String action, ImPacket packet);
}
