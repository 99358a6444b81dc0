/*
 * Holds one connection target: an address whose scheme picks the transport, and a local site row
 * id where 0 means no row is matched yet. getServerProtocol maps the scheme without regard to
 * case. getHost supplies the display name. getUserId reads the matched site row through
 * SiteManager on every call, so it follows later setSite changes.
 */
package com.pelravan.zaly.network.bean;

import android.text.TextUtils;

import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;

import java.net.URI;
import java.util.Locale;

/**
 * 一条连接所指向的站点：地址（scheme 决定连接方式）和本地站点行 id（0 表示尚未对应）。
 */
public class SiteInfo {
    private String address;
    private long rowId;

    public SiteInfo(String address, Long rowId) {
        this.address = address;
        // A null row id is stored as 0, the same value setSite(Site) stores for a missing site or
        // a site with no row id.
        this.rowId = rowId == null ? 0 : rowId;
    }

    public ServerProtocol getServerProtocol() {
        String lower = address == null ? "" : address.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return ServerProtocol.HTTP;
        }
        if (lower.startsWith("ws://") || lower.startsWith("wss://")) {
            return ServerProtocol.Websocket;
        }
        if (lower.startsWith("zaly://")) {
            return ServerProtocol.Zaly;
        }
        return null;
    }

    public ServerProtocol getProtocol() {
        return getServerProtocol();
    }

    /**
     * 地址中的主机名；不是 URI 时为地址本身，没有地址时为 null
     */
    public String getHost() {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        try {
            String host = URI.create(address).getHost();
            // A string with no scheme, such as "example", parses as a bare path with no host, so
            // the raw address is returned.
            return host == null ? address : host;
        } catch (IllegalArgumentException e) {
            // Characters URI rejects, such as spaces, make create throw; the raw address is
            // returned instead.
            return address;
        }
    }

    public String getSiteAddress() {
        return address;
    }

    public String getAddress() {
        return address;
    }

    public long getSiteId() {
        return rowId;
    }

    public long getRowId() {
        return rowId;
    }

    public void setSite(long rowId) {
        this.rowId = rowId;
    }

    public void setSite(Site site) {
        this.rowId = site == null || site.getRowId() == null ? 0 : site.getRowId();
    }

    public String getName() {
        return getHost();
    }

    /**
     * 当前登录用户在该站点的 id，站点未知时为 ""
     */
    public String getUserId() {
        // A null lookup result gives "". Any rowId, including 0, is passed straight to the lookup.
        Site site = SiteManager.getSite(rowId);
        return site == null ? "" : site.getExtraConfig();
    }

    @Override
    public String toString() {
        return "SiteInfo{address='" + address + "', rowId=" + rowId + '}';
    }
}
