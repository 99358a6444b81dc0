/*
 * Registers the app with the Xiaomi push service when it runs in the app's main process, and
 * caches the resulting registration id in shared preferences under "push_token". In every process
 * it also routes the push SDK's log output into AppLogger. isMainProcess decides whether
 * registration happens by matching the current pid and the package name against the list of
 * running processes.
 */
package com.pelravan.zaly.push.mi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.util.AppLogger;
import com.blankj.utilcode.util.SPUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushHelper {
    public static void initPush(Application application) {
        // Registration and token caching run only in the main process; any other process skips
        // straight to the logger setup below.
        if (isMainProcess()) {
            // 按构建渠道选择推送配置，只在主进程注册
            if ("oem".equals("debug")) {
                MiPushClient.registerPush(application, "MI_PUSH_DEBUG_APP_ID", "MI_PUSH_DEBUG_APP_KEY");
            } else if ("oem".equals("release")) {
                MiPushClient.registerPush(application, "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY");
            } else {
                MiPushClient.registerPush(application, "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY");
            }
            // 注册得到的 regId 就是推送 token（push_token_type 3），站点注册推送时使用
            String regId = MiPushClient.getRegId(application);
            // An empty or null id is not written, so a token cached earlier stays in place until a
            // non-empty one arrives.
            if (!TextUtils.isEmpty(regId)) {
                SPUtils.getInstance().put("push_token", regId);
            }
        }
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                AppLogger.log(content);
            }

            @Override
            public void log(String content) {
                AppLogger.log(content);
            }
        };
        Logger.setLogger(DuckChatApp.getContext(), newLogger);
    }

    private static boolean isMainProcess() {
        // The main process is the one named exactly after the package. Secondary processes carry a
        // colon suffix after the package name, so they fail the equals check below.
        ActivityManager am = ((ActivityManager) DuckChatApp.getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = DuckChatApp.getContext().getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        // Returns false when the current pid is absent from the list or runs under another process
        // name.
        return false;
    }
}
