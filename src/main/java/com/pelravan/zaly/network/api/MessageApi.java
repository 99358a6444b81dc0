package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.connection.Connector;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.site.ApiGroupProfile;
import com.bralavex.proto.site.ApiMessageCheckStatus;

import java.util.List;

/**
 * 消息相关调用，与 SiteApi.checkMessageStatus、GroupApi.getGroupProfile 相同
 */
public class MessageApi {
    private SiteApiClient client = null;
    private Connector connection;
    private Site site;

    public MessageApi(SiteApiClient client, Site site) throws Exception {
        this.client = client;
        this.site = site;
        this.connection = client.getProtocol();
        this.connection.connect();
    }

    public ApiMessageCheckStatus.ApiMessageCheckStatusResponse checkMessageStatus(List<String> msgIds, MessageOuterClass.MessageRoomType roomType) {
        try {
            return new SiteApi(client, site).checkMessageStatus(msgIds, roomType);
        } catch (Exception e) {
            DuckLog.log(e);
        }
        return null;
    }

    public ApiGroupProfile.ApiGroupProfileResponse getGroupProfile(String groupId) {
        try {
            return new GroupApi(client, site).getGroupProfile(groupId);
        } catch (Exception e) {
            DuckLog.log(e);
        }
        return null;
    }
}
