/*
 * Reads the language code of the app's current resource configuration and returns "1" when it is
 * "zh" and "0" for any other language.
 */
package com.pelravan.zaly.util;

import com.pelravan.zaly.DuckChatApp;

import java.util.Locale;

/**
 * 获取当前的locale信息
 */
public class LocaleUtils {

    //获取当前的语种标识，将 1 代表中文， 0 代表外文
    public static String getLanguageFlag() {
        Locale locale = DuckChatApp.getInstance().getResources().getConfiguration().locale;
        String systemLanguage = locale.getLanguage();
        if (systemLanguage.equals("zh")) {
            return String.valueOf(1);
        } else {
            return String.valueOf(0);
        }
    }

}
