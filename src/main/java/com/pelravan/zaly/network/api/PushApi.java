/*
 * Registers and cancels push delivery for this site by sending signed requests over a
 * SiteApiClient's connector. Both calls sign the current time in seconds with the device private
 * key, and authPush also signs the site public key text. Both requests carry the device public key
 * along with these signatures. authPush returns the unpacked response or null. cancelPush instead
 * fills an ApiResult, so its callers can tell a result, an error code, no reply and an exception
 * apart.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.connection.Connector;
import com.pelravan.zaly.util.SignatureVerifier;
import com.bralavex.proto.platform.ApiPushAuth;
import com.bralavex.proto.platform.ApiPushCancel;
import com.bralavex.proto.platform.Common;

/**
 * 推送API
 */
public class PushApi {
    private SiteApiClient client = null;
    private Connector connection;
    private Site site;

    public PushApi(SiteApiClient client, Site site) throws Exception {
        this.client = client;
        this.site = site;
        this.connection = client.getProtocol();
        this.connection.connect();
    }

    /**
     * 用户认证推送
     */
    public ApiPushAuth.ApiPushAuthResponse authPush(String pushToken, Common.PushTokenType pushTokenType) {
        try {
            // Whole seconds since the epoch: 12345678 ms becomes 12345 s. The same value is both
            // signed and sent, so the signature and the timestamp field always agree.
            long timestamp = System.currentTimeMillis() / 1000;
            String timestampSign = SignatureVerifier.getInstance()
                    .sign(DuckChatApp.getInstance().getDevicePrivkPem(),
                            String.valueOf(timestamp));
            // The site key is trimmed here and again when it is sent, so the signed text is
            // exactly the sent text. Trimming only one of them would make the two differ whenever
            // the stored key has surrounding whitespace.
            String siteSignBase64 = SignatureVerifier.getInstance()
                    .sign(DuckChatApp.getInstance().getDevicePrivkPem(),
                            site.getSiteIdPubkBase642().trim());
            ApiPushAuth.ApiPushAuthRequest request = ApiPushAuth.ApiPushAuthRequest.newBuilder()
                    .setSitePubkPem(site.getSiteIdPubkBase642().trim())
                    .setSiteAddressApi(site.getServerAddressForApi2())
                    .setSiteName(site.getName2())
                    .setPushToken(pushToken)
                    .setPushTokenType(pushTokenType)
                    .setDevicePubkPem(DuckChatApp.getInstance().getDevicePubkPem())
                    .setTimestampSeconds(String.valueOf(timestamp))
                    .setSignTimestampBase64(timestampSign)
                    .setSignSitePubkPemBase64(siteSignBase64)
                    .setSiteUserId(site.getExtraConfig())
                    .build();
            ImPacket requestPacket = ImPacket.create("api.push.auth", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            // A failed reply is dropped and gives null, just like no reply.
            if (null != responsePacket && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiPushAuth.ApiPushAuthResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }


    /**
     * 取消用户推送
     */
    public ApiResult<ApiPushCancel.ApiPushCancelResponse> cancelPush() {
        ApiResult<ApiPushCancel.ApiPushCancelResponse> apiResult = new ApiResult<>();
        try {
            // Uses the same seconds value and signing as authPush, but only the timestamp is
            // signed here, not the site key.
            long timestamp = System.currentTimeMillis() / 1000;
            String timestampSign = SignatureVerifier.getInstance()
                    .sign(DuckChatApp.getInstance().getDevicePrivkPem(),
                            String.valueOf(timestamp));
            ApiPushCancel.ApiPushCancelRequest request = ApiPushCancel.ApiPushCancelRequest.newBuilder()
                    .setSitePubkPem(site.getSiteIdPubkBase642().trim())
                    .setDevicePubkPem(DuckChatApp.getInstance().getDevicePubkPem())
                    .setTimestampSeconds(String.valueOf(timestamp))
                    .setSignTimestamp(timestampSign)
                    .build();

            ImPacket requestPacket = ImPacket.create("api.push.cancel", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            // A success sets the result, a failure keeps only the reply's error code, and a
            // missing reply marks the result as having no response.
            if (responsePacket != null) {
                if (responsePacket.isSuccess()) {
                    apiResult.setResult(
                            responsePacket.getPayload().unpack(ApiPushCancel.ApiPushCancelResponse.class));
                } else {
                    apiResult.setErrorCode(responsePacket.getError());
                }
            } else {
                apiResult.setNoResponse();
            }
        } catch (Exception e) {
            // The exception is printed and only its message is kept in the result; it is not
            // written to DuckLog here.
            e.printStackTrace();
            apiResult.setErrorMessage(e.getMessage());
        }
        return apiResult;
    }

    /**
     * Alias forwarding to authPush.
     */
    public ApiPushAuth.ApiPushAuthResponse pushAuth(String pushToken, Common.PushTokenType pushTokenType) {
        return authPush(pushToken, pushTokenType);
    }
}
