/*
 * Application subclass that, when the process starts, initialises MMKV and the utility library,
 * opens the shared greenDAO session over duck-site.db, starts IM connections and push, then
 * initialises Bugly. The rest is per-process state used by the screens: the device RSA key pair,
 * kept as PEM strings in SPUtils and made on first request; the current site row id, also in
 * SPUtils; the in-memory audio route; and a per-site friend-request count in MMKV. getInstance,
 * getApp and getContext all return the instance set in onCreate, so they return null before it
 * runs.
 */
package com.pelravan.zaly;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.pelravan.zaly.db.SiteDbOpenHelper;
import com.pelravan.zaly.db.greendao.DaoSession;
import com.pelravan.zaly.db.greendao.SiteDaoMaster;
import com.pelravan.zaly.network.im.ImConnector;
import com.pelravan.zaly.push.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.mmkv.MMKV;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * 应用入口：初始化 MMKV 与工具库，打开站点数据库，启动各站点的 IM 连接、推送和新版本检查。
 * 另外保存设备密钥对、当前站点、语音输出方式和好友申请数。
 */
public class DuckChatApp extends Application {
    private static final String KEY_CURRENT_SITE_ID = "key_current_site_id";
    private static final String KEY_DEVICE_PUBK_PEM = "device_pubk_pem";
    private static final String KEY_DEVICE_PRIVK_PEM = "device_privk_pem";
    private static final String KEY_FRIEND_APPLY_COUNT = "friend_apply_count_";

    /**
     * 1 扬声器，2 耳机，3 听筒
     */
    public static final int AUDIO_ROUTE_SPEAKER = 1;
    public static final int AUDIO_ROUTE_HEADSET = 2;
    public static final int AUDIO_ROUTE_EARPIECE = 3;

    private static DuckChatApp instance;
    /**
     * 每个进程一个：各个 Manager 在静态初始化时取走其中的 DAO
     */
    private static DaoSession daoSession;

    /**
     * 是否提示新消息（声音、振动）
     */
    public boolean notifyEnabled = true;
    /**
     * Kept only in memory, so each new process starts on the speaker route; the three switch
     * methods change it.
     */
    private int audioRoute = AUDIO_ROUTE_SPEAKER;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so the static accessors already return the app for
        // everything started later in this method.
        instance = this;
        // MMKV must be initialised before any defaultMMKV call, such as the friend-request
        // counters below.
        MMKV.initialize(this);
        Utils.init(this);
        // The class lock and the null check keep the session to one per process, even if onCreate
        // ran again.
        synchronized (DuckChatApp.class) {
            if (daoSession == null) {
                daoSession = new SiteDaoMaster(new SiteDbOpenHelper(this, "duck-site.db", null).getWritableDb()).newSession();
            }
        }
        ImConnector.startConnections();
        PushManager.initPush(this);
        initBugly();
    }

    /**
     * 检查新版本（Beta.checkUpgrade）先要初始化 Bugly，它会连接 Bugly 的服务器
     */
    protected void initBugly() {
        Bugly.init(this, "BUGLY_APP_ID", false);
    }

    public static DuckChatApp getInstance() {
        return instance;
    }

    public static Context getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 设备公钥（X.509 PEM），第一次使用时生成密钥对并保存
     */
    public synchronized String getDevicePubkPem() {
        ensureDeviceKeys();
        return SPUtils.getInstance().getString(KEY_DEVICE_PUBK_PEM);
    }

    /**
     * 设备私钥（PKCS#8 PEM）
     */
    public synchronized String getDevicePrivkPem() {
        ensureDeviceKeys();
        return SPUtils.getInstance().getString(KEY_DEVICE_PRIVK_PEM);
    }

    private void ensureDeviceKeys() {
        // Keys are generated only while no private-key PEM is stored; once one is written, both
        // getters return the stored pair.
        if (!SPUtils.getInstance().getString(KEY_DEVICE_PRIVK_PEM).isEmpty()) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            // The public key is written before the private key, and only the private key is
            // checked. A write interrupted between the two therefore regenerates both keys on the
            // next call.
            SPUtils.getInstance().put(KEY_DEVICE_PUBK_PEM, toPem("PUBLIC KEY", keyPair.getPublic().getEncoded()));
            SPUtils.getInstance().put(KEY_DEVICE_PRIVK_PEM, toPem("PRIVATE KEY", keyPair.getPrivate().getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            // RSA is a standard JCA algorithm, so its absence is raised as an unchecked state
            // error instead of a checked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds PEM text: the DER bytes as one-line Base64, cut into 64-character lines between the
     * BEGIN and END markers. A 100-character Base64 string becomes a 64-character line and a
     * 36-character line, each ending in a newline; the END line has no trailing newline.
     */
    private static String toPem(String type, byte[] der) {
        String base64 = Base64.encodeToString(der, Base64.NO_WRAP);
        StringBuilder pem = new StringBuilder("-----BEGIN " + type + "-----\n");
        for (int i = 0; i < base64.length(); i += 64) {
            pem.append(base64, i, Math.min(base64.length(), i + 64)).append('\n');
        }
        return pem.append("-----END ").append(type).append("-----").toString();
    }

    /**
     * 当前站点的行 id，没有时为 0
     */
    public long getCurrentSiteId() {
        return SPUtils.getInstance().getLong(KEY_CURRENT_SITE_ID, 0L);
    }

    /**
     * Same value as getCurrentSiteId under a second name.
     */
    public long getCurrentSiteKey() {
        return getCurrentSiteId();
    }

    public void setCurrentSiteId(long siteRowId) {
        SPUtils.getInstance().put(KEY_CURRENT_SITE_ID, siteRowId);
    }

    /**
     * 本应用不是 OEM 版本
     */
    public boolean isOemMode() {
        return false;
    }

    public boolean isOem() {
        return isOemMode();
    }

    public int getAudioRoute() {
        return audioRoute;
    }

    public void switchToSpeaker() {
        audioRoute = AUDIO_ROUTE_SPEAKER;
    }

    public void switchToHeadset() {
        audioRoute = AUDIO_ROUTE_HEADSET;
    }

    public void switchToEarpiece() {
        audioRoute = AUDIO_ROUTE_EARPIECE;
    }

    /**
     * 站点收到的好友申请数（好友申请角标）
     */
    public int getFriendApplyCount(long siteRowId) {
        // The key is the prefix plus the site row id, so site 12 uses friend_apply_count_12; a
        // site never marked reads 0.
        return MMKV.defaultMMKV().decodeInt(KEY_FRIEND_APPLY_COUNT + siteRowId, 0);
    }

    public void markFriendRequest(long siteRowId) {
        // Reads the stored count and writes it back plus one, so the first request turns 0 into 1.
        MMKV.defaultMMKV().encode(KEY_FRIEND_APPLY_COUNT + siteRowId, getFriendApplyCount(siteRowId) + 1);
    }

    public void clearFriendApplyCount(long siteRowId) {
        // Writes 0 instead of removing the key; the getter gives 0 either way.
        MMKV.defaultMMKV().encode(KEY_FRIEND_APPLY_COUNT + siteRowId, 0);
    }
}
