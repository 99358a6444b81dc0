/*
 * Keeps the Application passed to init and offers two static calls on it. connect reports through
 * its callback whether init has run. getToken sends a registration broadcast limited to this app's
 * package, then reports success at once.
 */
package com.pelravan.zaly.push.huawei;

import android.app.Application;
import android.content.Intent;

import com.pelravan.zaly.push.huawei.agent.callback.HuaweiResultCallback;
import com.pelravan.zaly.push.huawei.agent.callback.HuaweiTokenCallback;
import com.huawei.hms.support.api.push.PushReceiver;

/**
 * 华为推送的入口：记住应用，连接推送服务，申请 token。
 * token 以 PushReceiver.ACTION_REGISTRATION 广播送到本应用的 HuaweiPushReceiver。
 */
public class HuaweiPush {
    public static final int RESULT_SUCCESS = 0;
    /**
     * 还没有 init
     */
    public static final int RESULT_NOT_INIT = -1;

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static class HuaweiTokenClient {
        /**
         * 连接推送服务（本机的推送服务随应用一起，init 之后即可用）
         */
        public static void connect(boolean showDialog, HuaweiResultCallback callback) {
            // Replies synchronously on the calling thread. No service connection is opened; the
            // result only reflects whether init was called.
            callback.onResult(application != null ? RESULT_SUCCESS : RESULT_NOT_INIT);
        }

        /**
         * 向推送服务申请 token，结果由 HuaweiPushReceiver.onToken 收到
         */
        public static void getToken(HuaweiTokenCallback callback) {
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
            // application must be set by init first, otherwise getPackageName throws
            // NullPointerException. setPackage keeps the broadcast inside this app.
            intent.setPackage(application.getPackageName());
            application.sendBroadcast(intent);
            // Success only means the broadcast was sent; the token itself arrives later in the
            // receiver.
            callback.onResult(RESULT_SUCCESS);
        }
    }
}
