/*
 * Extends SiteApi and keeps its own client and site only to build a new GroupApi on each
 * getGroupProfile call.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.db.model.Site;
import com.bralavex.proto.site.ApiGroupProfile;

/**
 * 消息相关调用：状态检查即 SiteApi.checkMessageStatus（同一连接），群资料与 GroupApi.getGroupProfile 相同
 */
public class MessageApi extends SiteApi {
    private final SiteApiClient client;
    private final Site site;

    public MessageApi(SiteApiClient client, Site site) throws Exception {
        super(client, site);
        this.client = client;
        this.site = site;
    }

    public ApiGroupProfile.ApiGroupProfileResponse getGroupProfile(String groupId) {
        try {
            // Each call builds a new GroupApi, which connects again; a failure to construct it is
            // logged and gives null.
            return new GroupApi(client, site).getGroupProfile(groupId);
        } catch (Exception e) {
            DuckLog.log(e);
        }
        return null;
    }
}
