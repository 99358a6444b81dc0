/*
 * Adds no behaviour: it builds the parent TCP connection for the same site and inherits every
 * method.
 */
package com.pelravan.zaly.network.connector.zaly;

import com.pelravan.zaly.network.bean.SiteInfo;

/**
 * IM 连接使用的 Zaly TCP 连接，即 network.connection.zaly.ZalyConnection
 */
public class ZalyConnection extends com.pelravan.zaly.network.connection.zaly.ZalyConnection {

    public ZalyConnection(SiteInfo site) {
        super(site);
    }
}
