/*
 * Decides whether an incoming message should trigger a sound and a short vibration, then plays
 * them. notifyNewMessage is a chain of early returns: the global notify switch, a site that is
 * currently selected, a message id already stored, an open chat with the same partner or group,
 * and a muted user or group. Only after these does it read the sound and vibrate settings from
 * MMKV and apply a two-second throttle kept in the static lastNotifyTime. It then hands the sound
 * to playSound, which also checks the phone's ringer mode.
 */
package com.pelravan.zaly.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.basic.ActivityStack;
import com.pelravan.zaly.db.dao.SiteGroupManager;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.dao.SiteUserRepository;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.db.model.SiteGroup;
import com.pelravan.zaly.db.model.SiteUser;
import com.tencent.mmkv.MMKV;
import com.bralavex.proto.core.MessageOuterClass;

public class MessageNotifier {
    private static boolean ringerNormal = true;

    /**
     * Wall-clock millis of the last alert that passed the throttle. One value is shared by all
     * sites and rooms, so an alert from one site also silences another site for two seconds.
     */
    public static long lastNotifyTime;

    public static void notifyNewMessage(long siteRowId, MessageOuterClass.Message message) {
        //是否允许声音和震动
        //1. 总开关是否开启
        if (!DuckChatApp.getInstance().notifyEnabled) return;

        //2. 当前站点是否是选中状态，如果是的话，直接不通知，转交给 page 表现消息
        Site site = SiteManager.getSite(siteRowId);
        // A site that is not found (null) does not stop the method here; the room checks below
        // still run.
        if (site != null && site.isSelectedNow()) return;

        //3. 是否是当前会话的消息，如果是的话，直接不通知，转交给 page 表现消息
        MessageOuterClass.MessageRoomType roomType = message.getRoomType();
        if (MessageOuterClass.MessageRoomType.MessageRoomU2 == roomType) {
            String fromUserId = message.getFromUserId();
            String toUserId = message.getToUserId();

            //去重逻辑，消息已经存在于库中
            if (SiteMessageRepository.findMessage(siteRowId, message.getMsgId()) != null) return;


            // extraConfig is compared with the sender id, so the code treats it as the local
            // user's id. With no site it is null, and the sender is then always taken as the
            // partner.
            String userId = site != null ? site.getExtraConfig() : null;
            //如果 my == from 说明是自己发出的消息，会话对象是接收方
            String pkUser = "";
            // Example: with own id "a", a message from "a" to "b" gives partner "b", and a message
            // from "b" to "a" also gives "b".
            if (fromUserId.equals(userId)) {
                pkUser = toUserId;
            } else {
                pkUser = fromUserId;
            }

            //扒开当前最上面的 activity
            boolean active = ActivityStack.hasActivity(DuckU2MessageActivity.class, DuckChatApp.getInstance());
            if (active) {
                Activity activity = ActivityStack.getInstance().findActivity("DuckU2MessageActivity");
                if (activity != null) {
                    // the partner's id as the chat was opened with it (Activity's own getUserId is the Android user)
                    String chatUser = activity.getIntent().getStringExtra("key_user_id");
                    // Stays silent only when the open one-to-one chat was started with this same
                    // partner; an open chat with someone else still alerts.
                    if (!TextUtils.isEmpty(chatUser) && chatUser.equals(pkUser)) {
                        //说明用户在当前的消息页面，跳出走行，转给 page 表示
                        return;
                    }
                }
            }

            SiteUser su = SiteUserRepository.findUser(siteRowId,pkUser);
            if (su != null && su.isMute())
                return;
        } else {
            //我的群消息
            String groupId = message.getToGroupId();

            //消息去重
            if (null != SiteGroupMessageManager.findMessage(message.getMsgId(),siteRowId)) return; //发现库里已经存在这样的消息哟

            //扒开当前最上面的 activity
            boolean active = ActivityStack.hasActivity(DuckGroupMessageActivity.class, DuckChatApp.getInstance());
            if (active) {
                DuckGroupMessageActivity activity = (DuckGroupMessageActivity) ActivityStack.getInstance().findActivity("DuckGroupMessageActivity");
                if (activity != null) {
                    String chatGroup = activity.getGroupId();
                    if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(chatGroup) && chatGroup.equals(groupId)) {
                        return;
                    }
                }
            }

            //群是否设置了免打扰
            if (site != null && !TextUtils.isEmpty(site.getExtraConfig())) {
                if (!TextUtils.isEmpty(groupId)) {
                    SiteGroup sg = SiteGroupManager.findByIdAndName(siteRowId, groupId);
                    if (sg != null && sg.isMute())
                        return;
                }
            }
        }

        //mmkv 控制声音与震动问题
        MMKV mmkv = MMKV.defaultMMKV();
        boolean isSound = mmkv.decodeBool("APP_SETTING_MSG_SOUND", true);
        boolean isViber = mmkv.decodeBool("APP_SETTING_MSG_VIBRATE", true);

        //控制震动与扬声器的频度问题，两秒以内的消息，一律不关注
        if (System.currentTimeMillis() - lastNotifyTime < 2000) return;

        lastNotifyTime = System.currentTimeMillis();

        //发声
        if (isSound) {
            playSound(DuckChatApp.getInstance(), 1.0f);
        }

        //震动
        if (isViber) {
            Vibrator vibrator = (Vibrator) DuckChatApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        }
    }

    public static void playSound(Context context, float volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // 静音、震动模式下不响铃
        ringerNormal = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;

        //系统默认的通知铃声
        Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(DuckChatApp.getInstance(), defaultRingtone);

        // getRingtone can return null when no default notification sound resolves, and play is
        // skipped in that case.
        if (ringerNormal && ringtone != null) {
            ringtone.play();
        }
    }
}
