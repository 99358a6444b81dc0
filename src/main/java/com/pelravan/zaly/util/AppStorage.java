/*
 * Returns app-private directories and creates them on first use.
 */
package com.pelravan.zaly.util;

import com.pelravan.zaly.DuckChatApp;

import java.io.File;

/**
 * 应用的文件目录，不存在时创建。收到的语音下载到 getAudioDir，录音和播放用 getStorageDir，两者为同一目录。
 */
public class AppStorage {

    public static File getStorageDir() {
        // Under getFilesDir, which is kept until the app's data is cleared.
        return dir(new File(DuckChatApp.getInstance().getFilesDir(), "audio"));
    }

    public static File getAudioDir() {
        return getStorageDir();
    }

    public static File getImageCacheDir() {
        // Under getCacheDir, which the system may clear when storage runs low.
        return dir(new File(DuckChatApp.getInstance().getCacheDir(), "image"));
    }

    private static File dir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
