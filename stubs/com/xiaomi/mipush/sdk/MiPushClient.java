// Stand-in for the Xiaomi push SDK's MiPushClient (MiPush SDK), which no Maven registry serves and
// whose device service is not here: registration hands out this install's registration id (made
// once, kept in the app's preferences) and reports it through the SDK log; getRegId reads it back
// (null before registration). The app registers no push message receiver, so there is no one else
// to tell.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            context.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().putString("regId", regId).apply();
        }
        Logger.log("register push success, appId=" + appId + " regId=" + regId);
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
    }
}
