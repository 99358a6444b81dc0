/*
 * Builds one Connector for a site and hands out the per-area API objects, which all share it. The
 * connector is chosen by the server protocol in a SiteInfo made from the site's display name and
 * row id. The client registers itself as the connector's error and connector listener. Each
 * get...Api method builds a fresh API object bound to this client and site. Construction failures
 * in those methods are logged and turned into null, so callers must check the returned API.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.ducklog.tag.DuckTagLog;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.connection.Connector;
import com.pelravan.zaly.network.connection.ConnectorListener;
import com.pelravan.zaly.network.connection.ErrorListener;
import com.pelravan.zaly.network.http.HttpNetworkClient;
import com.pelravan.zaly.network.websocket.SocketNetworkClient;
import com.pelravan.zaly.network.connection.zaly.ZalyConnection;

public class SiteApiClient implements ConnectorListener, ErrorListener {
    private final String tag = SiteApiClient.class.getSimpleName();
    private Connector protocol;
    private Site site;

    /**
     * Leaves protocol null when siteInfo or its protocol is null, or when the protocol is none of
     * the three handled. The API constructors shown then throw on connect, and their getters
     * return null.
     */
    private SiteApiClient(SiteInfo siteInfo, Site site) {
        this.site = site;
        if (siteInfo != null && siteInfo.getServerProtocol() != null) {
            switch (siteInfo.getServerProtocol()) {
                case HTTP:
                    protocol = new HttpNetworkClient(siteInfo);
                    break;
                case Websocket:
                    protocol = new SocketNetworkClient(siteInfo);
                    break;
                case Zaly:
                    protocol = new ZalyConnection(siteInfo);
                    break;
                default:
                    DuckLog.log("unsupport server protocol = " + siteInfo.getServerProtocol());
                    break;
            }
            // Listeners are set only on a connector that was created, so the null case does not
            // throw here.
            if (protocol != null) {
                protocol.setErrorListener(this);
                protocol.setConnectorListener(this);
            }
        }
    }

    public static SiteApiClient create(Site site) {
        // create, forSite and getInstance each build a new client and a new connector on every
        // call; none of them caches an instance.
        return new SiteApiClient(new SiteInfo(site.getDisplayName(), site.getRowId()), site);
    }

    public static SiteApiClient forSite(Site site) {
        return create(site);
    }

    public static SiteApiClient getInstance(Site site) {
        return create(site);
    }

    /**
     * Replies arriving through this listener are not used here; the API classes read their replies
     * from the value sendSync returns.
     */
    @Override
    public void onResponse(String s, ImPacket imPacket) {

    }

    @Override
    public void onError(Throwable throwable) {
        // A null throwable is skipped; any other is printed and logged.
        if (throwable != null) {
            throwable.printStackTrace();
            DuckTagLog.log(throwable);
        }
    }

    public Connector getProtocol() {
        return this.protocol;
    }

    /**
     * 获取站点api
     */
    public SiteApi getSiteApi() {
        // Each getter builds a new API object around this client's single connector. Any
        // constructor exception is logged under this class's tag and gives null.
        try {
            return new SiteApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }

    /**
     * 获取推送api
     */
    public PushApi getPushApi() {
        try {
            return new PushApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }

    /**
     * 获取消息api
     */
    public MessageApi getMessageApi() {
        try {
            return new MessageApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }

    /**
     * 获取用户api
     */
    public UserApi getUserApi() {
        try {
            return new UserApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }

    /**
     * 获取插件api
     */
    public PluginApi getPluginApi() {
        try {
            return new PluginApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }

    /**
     * 获取聊天api
     */
    public ChatApi getChatApi() {
        try {
            return new ChatApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }

    /**
     * 获取朋友api
     */
    public FriendApi getFriendApi() {
        try {
            return new FriendApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }

    /**
     * 获取群组api
     */
    public GroupApi getGroupApi() {
        try {
            return new GroupApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }

    /**
     * 获取文件api
     */
    public FileApi getFileApi() {
        try {
            return new FileApi(this, site);
        } catch (Exception e) {
            DuckLog.log(tag, e);
        }
        return null;
    }
}
