/*
 * Receives callbacks from Huawei's push service. It logs pass-through messages and connection
 * state changes. It stores a newly issued token with push_token_type 4, the value PushManager
 * records for Huawei. When a notification is opened or its button is clicked, it brings up
 * DuckActivity and clears that notification.
 */
package com.pelravan.zaly.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.util.AppLogger;
import com.blankj.utilcode.util.SPUtils;
import com.huawei.hms.support.api.push.PushReceiver;

/**
 * 用于接收Push 消息和Push 连接状态
 */

public class HuaweiPushReceiver extends PushReceiver {
    /**
     * 接收透传消息的回调
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle bundle) {
        try {
            // The payload is only decoded as UTF-8 and logged; a decoding failure is caught so the
            // callback still returns.
            AppLogger.log("华为【onPushMsg】" + new String(msgBytes, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 接收Push Token 的回调
     */
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        AppLogger.log("华为【onToken】" + "token=" + token + "  belongId=" + bundle.getString("belongId"));
        // This overwrites any token previously stored by another provider, since all providers
        // share the push_token key.
        SPUtils.getInstance().put("push_token", token);
        SPUtils.getInstance().put("push_token_type", 4);

    }

    /**
     * 各种事件的回调
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // 0 is the fallback when the extras carry no id; the check below then skips opening the
        // activity.
        int notifyId = extras.getInt("pushNotifyId", 0);
        String message = extras.getString("pushMsg");

        AppLogger.log("华为【onEvent】" + "event=" + event + "  notifyId=" + notifyId + "  message=" + message);
        if (Event.NOTIFICATION_OPENED.equals(event) ||
                Event.NOTIFICATION_CLICK_BTN.equals(event)) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifyId != 0 && notificationManager != null) {
                Intent intent = new Intent(context, DuckActivity.class);
                // NEW_TASK is required when starting an activity from a non-activity context such
                // as this receiver's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The notification is cancelled only after the activity launch has been requested.
                notificationManager.cancel(notifyId);
            }
        }
        // The base class still receives every event, including the ones handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        AppLogger.log("华为【onPushState】连接状态：" + pushState);
    }


    /**
     * This overload and the two-argument onToken below pass their calls unchanged to the base
     * class.
     */
    @Override
    public void onPushMsg(Context context, byte[] msgBytes, String s1) {
        super.onPushMsg(context, msgBytes, s1);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
    }
}
