/*
 * Fetches the site's plugin list for one usage type through a SiteApiClient's shared connector,
 * connecting in the constructor and returning the unpacked response or null.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.connection.Connector;
import com.bralavex.proto.core.Plugin;
import com.bralavex.proto.site.ApiPluginList;

public class PluginApi {
    private SiteApiClient client = null;
    private Connector connection;
    private Site site;

    public PluginApi(SiteApiClient client, Site site) throws Exception {
        this.client = client;
        this.connection = client.getProtocol();
        // Connects before storing the site; if connect throws, the object is never built and
        // getPluginApi returns null.
        this.connection.connect();
        this.site = site;
    }

    /**
     * 获取插件列表
     */
    public ApiPluginList.ApiPluginListResponse listPlugins(Plugin.PluginUsageType pluginUsageType) {
        try {
            ApiPluginList.ApiPluginListRequest request = ApiPluginList.ApiPluginListRequest.newBuilder()
                    .setUsageType(pluginUsageType)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.plugin.list", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            // No reply, a failed reply and an exception all give null, so callers cannot tell
            // these cases apart.
            if (null != responsePacket && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiPluginList.ApiPluginListResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * Alias that forwards to listPlugins.
     */
    public ApiPluginList.ApiPluginListResponse getPluginList(Plugin.PluginUsageType pluginUsageType) {
        return listPlugins(pluginUsageType);
    }
}
