/*
 * Puts cookies for a URL into the WebView cookie store and can clear the whole store, flushing
 * each change through CookieSyncManager.
 */
package com.pelravan.zaly.widget.web;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Map;
import java.util.Set;

/**
 * Cookie 管理工具
 *
 */
public class CookieUtils {
    /**
     * 设置并同步cookie
     */
    public static void setCookies(Context context, String url, Map<String, String> cookies) {
        // createInstance must run before getInstance().sync(). Each entry is set as one key=value
        // cookie, so {a=1, b=2} makes two setCookie calls, and a null value is written as the text
        // null.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Set<String> keys = cookies.keySet();
        for(String key : keys){
            StringBuilder cookie = new StringBuilder();
            cookie.append(key);
            cookie.append("=");
            cookie.append(cookies.get(key));
            cookieManager.setCookie(url, cookie.toString());
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Description:清除Cookie
     */
    public static void clearCookies(Context context) {
        // Removes the cookies of every site, not only one URL.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }
}
