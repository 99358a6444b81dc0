package com.pelravan.zaly.push.huawei.agent.callback;

/**
 * 申请华为推送 token 的结果回调，rtnCode 为 0 表示申请已发出；
 * token 本身由 HuaweiPushReceiver.onToken 收到
 */
public interface HuaweiTokenCallback {
    void onResult(int rtnCode);
}
