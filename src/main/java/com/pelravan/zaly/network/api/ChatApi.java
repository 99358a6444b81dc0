/*
 * Wraps the site's file actions. Each call builds a protobuf request, sends it synchronously over
 * the connector taken from the client, and unpacks the payload only when the reply succeeds. The
 * constructor connects at once, so it can throw and must succeed before any call. Both methods
 * then share that connection and the site, which ImPacket.create uses to add the session header.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.connection.Connector;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiFileDownload;
import com.bralavex.proto.site.ApiFileUpload;
import com.google.protobuf.ByteString;

/**
 * 文件上传与下载。出错回复、无回复和异常都返回 null。
 */
public class ChatApi {
    private SiteApiClient client = null;
    private Connector connection;
    private Site site;

    public ChatApi(SiteApiClient client, Site site) throws Exception {
        this.client = client;
        this.site = site;
        // The connection is opened here, and a connect failure reaches the caller through the
        // declared Exception.
        this.connection = client.getProtocol();
        this.connection.connect();
    }

    /**
     * 上传文件，返回的 fileId 用于消息或头像
     */
    public ApiFileUpload.ApiFileUploadResponse uploadFile(byte[] data, Net.FileType fileType, boolean isMessageAttachment) {
        try {
            // ByteString.copyFrom copies the whole array into the request; a null array throws
            // inside the try, and the method returns null.
            ApiFileUpload.ApiFileUploadRequest request = ApiFileUpload.ApiFileUploadRequest.newBuilder()
                    .setFile(ByteString.copyFrom(data))
                    .setFileType(fileType)
                    .setIsMessageAttachment(isMessageAttachment)
                    .build();
            ImPacket responsePacket = connection.sendSync(ImPacket.create("api.file.upload", request, site));
            // A reply that arrives but is not successful is treated like no reply: the method
            // returns null and the error code is lost.
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFileUpload.ApiFileUploadResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * Same as uploadFile under a second name.
     */
    public ApiFileUpload.ApiFileUploadResponse upload(byte[] data, Net.FileType fileType, boolean isMessageAttachment) {
        return uploadFile(data, fileType, isMessageAttachment);
    }

    /**
     * 下载文件；msgId 为空时按文件 id 下载（网页中的文件）
     */
    public ApiFileDownload.ApiFileDownloadResponse downloadFile(String fileId, boolean isGroup, String msgId) {
        try {
            ApiFileDownload.ApiFileDownloadRequest.Builder request = ApiFileDownload.ApiFileDownloadRequest.newBuilder()
                    .setFileId(fileId)
                    .setIsGroup(isGroup);
            // msgId is set only when given, whereas a null fileId makes the builder throw, which
            // is caught and gives null.
            if (msgId != null) {
                request.setMsgId(msgId);
            }
            ImPacket responsePacket = connection.sendSync(ImPacket.create("api.file.download", request.build(), site));
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFileDownload.ApiFileDownloadResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }
}
