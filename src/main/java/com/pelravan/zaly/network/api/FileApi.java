/*
 * Adds nothing to ChatApi; construction connects, and can throw, the same way.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.zaly.db.model.Site;

/**
 * 群聊界面使用的文件接口，即 ChatApi
 */
public class FileApi extends ChatApi {

    public FileApi(SiteApiClient client, Site site) throws Exception {
        super(client, site);
    }
}
