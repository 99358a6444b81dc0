/*
 * Static text helpers. They format message timestamps with detail that depends on how far the time
 * lies from now, scale byte counts to the largest fitting unit, and build random alphanumeric
 * strings from one shared SecureRandom. They also derive plugin page and cookie addresses from a
 * site or a Uri. The short-named methods are plain aliases that delegate to the full ones.
 */
package com.pelravan.zaly.util;

import android.net.Uri;

import com.pelravan.zaly.db.model.Site;

import java.net.URI;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间、文件大小、随机串与插件页面地址的格式化。
 */
public class TimeFormatter {
    /**
     * Holds 62 characters, and each random character is drawn uniformly from them.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 今天的消息显示 HH:mm，今年的显示 MM-dd HH:mm，更早的带年份。
     */
    public static String format(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String pattern;
        // The year is checked before the day of year, so the same day number in another year still
        // gets the full date. Both Calendars use the default time zone.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared across
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(millis);
    }

    public static String formatMessageTime(long millis) {
        return format(millis);
    }

    /**
     * 例如 532 -> "532B"，2048 -> "2.0KB"，3145728 -> "3.0MB"。
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // The unit cap stops at TB: 3 × 1024^5 bytes leaves the loop at 3072 with TB and gives
        // "3072.0TB".
        while (value >= 1024 && unit < units.length - 1) {
            value = value / 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * 长度正好为 length 的字母数字随机串
     */
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    public static String randomName(int length) {
        return randomString(length);
    }

    /**
     * 相对的插件页面地址按站点 API 地址解析，绝对地址原样返回。
     */
    public static String buildPageUrl(Site site, String pageUrl) {
        return URI.create(site.getServerAddressForApi2()).resolve(pageUrl).toString();
    }

    /**
     * 设置 cookie 用的地址：scheme://host[:port]
     */
    public static String getCookieDomain(Uri uri) {
        if (uri.getScheme() == null) {
            return uri.getHost();
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }
}
