/*
 * Initialises the Umeng SDK and configures its PushAgent: notifications are off while the app is
 * in the foreground, and sound is on. A click handler mostly defers to the SDK's defaults and logs
 * custom actions and app launches. A message handler builds each notification so that tapping it
 * opens DuckActivity; on Android 8.0 and later it posts through a high-importance "duckchat"
 * channel. Registration then stores the device token in SPUtils with push_token_type 2, the same
 * value PushManager writes for Umeng.
 */
package com.pelravan.zaly.push.umeng;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelravan.zaly.R;
import com.pelravan.zaly.activitys.DuckActivity;
import com.pelravan.zaly.util.AppLogger;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class UmengPush {

    public static void initUmeng(Application application) {//初始化sdk
        //判断编译模式（本构建的编译模式为 oem）
        if ("oem".equals("debug")) {
            UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "debug",
                    UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        } else if ("oem".equals("release")) {
            UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "release",
                    UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        } else if ("oem".equals("oem")) {
            UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "oem",
                    UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        } else {
            UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "beta",
                    UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        }

        PushAgent mPushAgent = PushAgent.getInstance(application);
        // Tells the SDK which package to look up notification resources in.
        mPushAgent.setResourcePackageName("com.pelravan.zaly");
        mPushAgent.setNotificaitonOnForeground(false);

        // Start and end times are both 00:00.
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);
        //sdk开启通知声音
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setDisplayNotificationNumber(1);

        // sdk设置通知点击处理类
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                AppLogger.log(msg.toString());
            }

            @Override
            public void handleMessage(Context context, UMessage msg) {
                super.handleMessage(context, msg);
            }

            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
            }

            @Override
            public void autoUpdate(Context context, UMessage msg) {
                super.autoUpdate(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                // The message is logged before the default launch behaviour runs.
                AppLogger.log(msg.toString());
                super.launchApp(context, msg);
            }
        };

        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // sdk设置消息处理类
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                NotificationCompat.Builder builder = null;

                // The intent uses the application context, so NEW_TASK is needed to start the
                // activity.
                Intent intent = new Intent(application, DuckActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Every notification uses request code 1 with the same intent, so all of them open
                // DuckActivity the same way.
                PendingIntent pendingIntent = PendingIntent.getActivity(application, 1, intent, 0);


                // Notification channels exist only from API 26, so older devices build without
                // one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Every notification uses this one fixed channel ID, so they all share its
                    // sound and importance.
                    String channelId = "duckchat";
                    final NotificationChannel notificationChannel = new NotificationChannel(channelId, "聊天消息", NotificationManager.IMPORTANCE_HIGH);
                    //提示音
                    notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());

                    notificationChannel.setShowBadge(true);
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                    // the channel is configured before it is created, later changes are ignored
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    builder = new NotificationCompat.Builder(application, channelId);
                } else {
                    // This single-argument builder takes no channel.
                    builder = new NotificationCompat.Builder(context);
                }

                //提示音+指示灯
                long[] vibration = new long[]{0, 500, 0, 0};
                // On API 26 and later the channel's sound takes precedence over the one set on the
                // builder.
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setAutoCancel(true)
                        .setContentTitle(msg.title)
                        .setContentText(msg.text)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                        .setWhen(System.currentTimeMillis())
                        .setLights(Color.BLUE, 300, 0)
                        .setAutoCancel(true)
                        .setSound(uri)
                ;
                // The returned Notification is the one the SDK posts in place of its default
                // layout.
                return builder.build();
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The SDK's default handling runs first; the log call after it has an empty
                // message.
                super.dealWithNotificationMessage(context, msg);
                Log.i("tag", "");
            }
        };

        mPushAgent.setMessageHandler(messageHandler);

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                AppLogger.log("this device token is :" + deviceToken);
                // This writes the same keys as HuaweiPushReceiver.onToken, so whichever callback
                // runs last decides the stored token.
                SPUtils.getInstance().put("push_token", deviceToken);
                SPUtils.getInstance().put("push_token_type", 2);
            }

            @Override
            public void onFailure(String s, String s1) {
                // On failure only the first argument is logged, and any previously stored token is
                // left in place.
                AppLogger.log(s);
            }
        });
    }


}
