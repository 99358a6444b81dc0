package com.pelravan.zaly.basic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelravan.zaly.activitys.DuckWebActivity;
import com.pelravan.zaly.activitys.message.DuckU2MessageActivity;
import com.pelravan.zaly.db.model.Site;

/**
 * 打开消息或网页里的链接：应用内链接（?page=groupMsg&x=群id / ?page=u2Msg&x=用户id）进对应聊天，
 * http(s) 在站点网页界面打开，其余交给系统。
 */
public class WebLinkOpener {

    private static final String GROUP_MESSAGE_ACTIVITY = "com.pelravan.zaly.activitys.message.DuckGroupMessageActivity";

    private final Activity activity;
    private final Site site;

    public WebLinkOpener(Activity activity, Site site) {
        this.activity = activity;
        this.site = site;
    }

    public void open(Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        String page = uri.isHierarchical() ? uri.getQueryParameter("page") : null;
        Intent intent;
        if ("groupMsg".equals(page)) {
            // 群聊界面按名字启动（它还在等聊天部分编入）
            intent = new Intent().setClassName(activity, GROUP_MESSAGE_ACTIVITY);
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
        activity.startActivity(intent);
    }
}
