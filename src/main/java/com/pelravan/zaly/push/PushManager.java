/*
 * Picks a push provider from the device manufacturer and records which one is in use under the
 * preference key push_token_type: 3 for Xiaomi, 4 for Huawei's push service, and 2 for Umeng. The
 * token itself is stored later by the provider callbacks (HuaweiPushReceiver.onToken and
 * UmengPush's register callback), which write the same keys.
 */
package com.pelravan.zaly.push;

import android.app.Application;

import com.pelravan.zaly.push.huawei.HuaweiPush;
import com.pelravan.zaly.push.huawei.agent.callback.HuaweiResultCallback;
import com.pelravan.zaly.push.huawei.agent.callback.HuaweiTokenCallback;
import com.pelravan.zaly.push.mi.MiPushHelper;
import com.pelravan.zaly.push.umeng.UmengPush;
import com.pelravan.zaly.util.AppLogger;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;

public class PushManager {


    public static void initPush(Application application) {

        AppLogger.log("this device type is " + DeviceUtils.getManufacturer());
        // Lower-casing lets manufacturer strings such as "Xiaomi" or "HUAWEI" match the cases.
        switch (DeviceUtils.getManufacturer().toLowerCase()) {
            case "xiaomi":
                MiPushHelper.initPush(application);
                SPUtils.getInstance().put("push_token_type", 3);
                break;
            case "huawei":
                // build type of this build is "oem"
                if ("oem".equals("beta")) {
                    SPUtils.getInstance().put("push_token_type", 2);
                    UmengPush.initUmeng(application);
                } else {
                    HuaweiPush.init(application);
                    // Connect is started first; the connect result code is only logged.
                    HuaweiPush.HuaweiTokenClient.connect(true, new HuaweiResultCallback() {
                        public void onResult(final int rtnCode) {
                            AppLogger.log(String.valueOf(rtnCode));
                        }
                    });

                    // The type is recorded before any token arrives; HuaweiPushReceiver.onToken
                    // later stores the token with the same type.
                    SPUtils.getInstance().put("push_token_type", 4);
                    registerHuaweiToken();
                }
                break;
            default:
                SPUtils.getInstance().put("push_token_type", 2);
                //友盟推送
                UmengPush.initUmeng(application);
                break;
        }
    }

    /**
     * The callback only logs the result code; the token itself reaches HuaweiPushReceiver.onToken.
     */
    private static void registerHuaweiToken() {
        HuaweiPush.HuaweiTokenClient.getToken(new HuaweiTokenCallback() {
            @Override
            public void onResult(int rtnCode) {
                AppLogger.log("" + rtnCode);
            }
        });
    }
}
