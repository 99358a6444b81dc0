/*
 * One callback per incoming packet, passed together with its action string.
 */
package com.pelravan.zaly.network.listener;

import com.pelravan.zaly.network.bean.ImPacket;

/**
 * 收到的响应和推送的处理者（IM 消息处理）
 */
public interface ErrorListener {

    void onMessage(String action, ImPacket packet);
}
