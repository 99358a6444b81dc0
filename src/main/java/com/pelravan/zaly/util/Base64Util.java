/*
 * Converts between text and Base64 using the platform's Base64 class.
 */
package com.pelravan.zaly.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 文本与 Base64 的互转（标准字母表，带填充，不换行），文本按 UTF-8 编码。
 */
public class Base64Util {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        // NO_WRAP keeps the output on one line; for example, "hi" encodes to "aGk=".
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        // DEFAULT decoding also accepts line breaks; malformed input throws
        // IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.DEFAULT), UTF8);
    }
}
