/*
 * Static wrappers over android.util.Log with the default tag DuckTag. Strings are logged at debug,
 * info or error level, and a throwable at warn level; logMessage is another name for info.
 */
package com.pelravan.ducklog.tag;

import android.util.Log;

/**
 * 带标签的日志，标签缺省为 "DuckTag"。
 */
public class DuckTagLog {
    private static final String TAG = "DuckTag";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        // Unlike the other tagged methods, the tag also goes through String.valueOf, so a null tag
        // is logged as "null".
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void log(Throwable t) {
        Log.w(TAG, t);
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
