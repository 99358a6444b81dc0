/*
 * Turns a link into an Intent and starts it. A duckchat link with this site's host and port opens
 * the group or one-to-one chat named by its page query, http and https links open the site web
 * screen, and everything else goes to whichever app handles ACTION_VIEW. chatLink builds the
 * duckchat form that open later recognises.
 */
package com.pelravan.zaly.basic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.message.DuckGroupMessageActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.db.model.Site;

import java.net.URI;

/**
 * 打开消息或网页里的链接：应用内链接（?page=groupMsg&x=群id / ?page=u2Msg&x=用户id）进对应聊天，
 * http(s) 在站点网页界面打开，其余交给系统。
 */
public class WebLinkOpener {

    private final Activity activity;
    private final Site site;

    public WebLinkOpener(Activity activity, Site site) {
        this.activity = activity;
        this.site = site;
    }

    /**
     * 站点上一个聊天的应用内链接：duckchat://站点主机[:端口]/?page=页面&x=id（open 认得它）。
     */
    public static String chatLink(Site site, String page, String id) {
        URI siteToURI = URI.create(site.getServerAddressForApi2());
        StringBuilder webPageURI = new StringBuilder();
        webPageURI.append("duckchat://").append(siteToURI.getHost());
        // getPort returns -1 when the address names no port, and then none is written. isSiteHost
        // then expects the link to carry no port as well.
        if (siteToURI.getPort() != -1) {
            webPageURI.append(":").append(siteToURI.getPort());
        }
        webPageURI.append("/?page=").append(page).append("&x=").append(id);
        return webPageURI.toString();
    }

    public void open(Uri uri) {
        // Lowercasing lets DUCKCHAT: or HTTPS: links still match. A link without a scheme gets an
        // empty string and falls through to the system viewer.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        // isHierarchical is checked first because getQueryParameter throws on opaque URIs such as
        // mailto:x.
        String page = "duckchat".equals(scheme) && isSiteHost(uri) && uri.isHierarchical()
                ? uri.getQueryParameter("page") : null;
        Intent intent;
        // A duckchat link with an unknown page, or one pointing at another host, skips both chat
        // branches. Since its scheme is not http, it goes to the system viewer.
        if ("groupMsg".equals(page)) {
            intent = new Intent(activity, DuckGroupMessageActivity.class);
            intent.putExtra("key_site", site);
            intent.putExtra("key_group_id", uri.getQueryParameter("x"));
        } else if ("u2Msg".equals(page)) {
            intent = new Intent(activity, DuckU2MessageActivity.class);
            intent.putExtra("key_site", site);
            intent.putExtra("key_user_id", uri.getQueryParameter("x"));
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            intent = new Intent(activity, DuckWebActivity.class);
            intent.putExtra("key_html_url", uri.toString());
            intent.putExtra("key_site", site);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        // When no installed app handles the intent, ActivityNotFoundException is swallowed and the
        // tap does nothing.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有应用能打开此链接
        }
    }

    private boolean isSiteHost(Uri uri) {
        URI siteToURI = URI.create(site.getServerAddressForApi2());
        // The host is compared case-insensitively and the port exactly. A site address without a
        // host never matches, so its duckchat links are not opened as chats.
        return siteToURI.getHost() != null && siteToURI.getHost().equalsIgnoreCase(uri.getHost())
                && siteToURI.getPort() == uri.getPort();
    }
}
