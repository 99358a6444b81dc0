/*
 * Receives 0 after HuaweiPush.init and -1 before it.
 */
package com.pelravan.zaly.push.huawei.agent.callback;

/**
 * 连接华为推送服务的结果回调，rtnCode 为 0 表示成功
 */
public interface HuaweiResultCallback {
    void onResult(int rtnCode);
}
