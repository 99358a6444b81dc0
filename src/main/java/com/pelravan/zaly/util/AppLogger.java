/*
 * Thin static wrappers over android.util.Log that use the class's fixed TAG unless a tag is passed
 * in.
 */
package com.pelravan.zaly.util;

import android.util.Log;

/**
 * 应用层日志输出（推送、网页桥、网络拦截器等使用）。
 */
public class AppLogger {
    private static final String TAG = "Zaly";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", because Log throws on a null message.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String tag, Throwable t) {
        Log.e(tag, "error", t);
    }
}
