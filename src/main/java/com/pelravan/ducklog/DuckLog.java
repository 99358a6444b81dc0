/*
 * Static wrappers over android.util.Log, under the fixed tag DuckLog unless a tag is passed.
 * Messages go out at info level and throwables at warn level; the error methods log at error
 * level.
 */
package com.pelravan.ducklog;

import android.util.Log;

/**
 * 应用日志：所有方法只写 Android 日志，不抛异常。
 */
public class DuckLog {
    private static final String TAG = "DuckLog";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    public static void log(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void error(Throwable t) {
        Log.e(TAG, "error", t);
    }

    public static void error(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    public static void error(String tag, Throwable t, Object... args) {
        // With no extra args the message is the word error. Otherwise the args are joined by
        // Arrays.toString, so (5, "x") gives [5, x].
        Log.e(tag, args.length == 0 ? "error" : java.util.Arrays.toString(args), t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "error", t);
    }

    public static void logException(Throwable t) {
        Log.w(TAG, t);
    }

    public static void logException(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void printException(Throwable t) {
        Log.w(TAG, t);
    }
}
