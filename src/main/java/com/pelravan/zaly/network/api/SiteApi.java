/*
 * Covers site-level calls: fetching the site config, logging in and out, creating a group, muting
 * the site and checking message delivery status. They all go over the connector a SiteApiClient
 * shares. Each request method builds a request, wraps it with ImPacket.create under an action name
 * and this site, and waits on sendSync. getSiteConfig, createGroup and logout fill an ApiResult,
 * login returns the raw reply packet, and setSiteMute and checkMessageStatus return the unpacked
 * response or null. logout also removes the local site record when the reply's error is
 * error.session.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.db.dao.SiteManager;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.connection.Connector;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.platform.ApiSiteMute;
import com.bralavex.proto.site.ApiGroupCreate;
import com.bralavex.proto.site.ApiMessageCheckStatus;
import com.bralavex.proto.site.ApiSiteConfig;
import com.bralavex.proto.site.ApiSiteLogin;
import com.bralavex.proto.site.ApiSiteLogout;

import java.util.List;

public class SiteApi {
    private SiteApiClient client = null;
    private Connector connection;
    private Site site;

    /**
     * Connects the shared connector before any call. A connect failure or a missing connector
     * throws here, and SiteApiClient.getSiteApi then returns null.
     */
    public SiteApi(SiteApiClient client, Site site) throws Exception {
        this.client = client;
        this.site = site;
        connection = client.getProtocol();
        connection.connect();
    }

    /**
     * 获取站点配置
     */
    public ApiResult<ApiSiteConfig.ApiSiteConfigResponse> getSiteConfig(String random) {
        ApiResult<ApiSiteConfig.ApiSiteConfigResponse> apiResult = new ApiResult<>();
        try {
            // The random string is passed through as given, and nothing here checks it against the
            // reply.
            ApiSiteConfig.ApiSiteConfigRequest request = ApiSiteConfig.ApiSiteConfigRequest.newBuilder()
                    .setRandom(random)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.site.config", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            // Unlike createGroup and logout, this also requires a payload, so a reply without one
            // is reported as no response even if it carries an error code.
            if (null != responsePacket && responsePacket.getPayload() != null) {
                if (responsePacket.isSuccess()) {
                    apiResult.setResult(
                            responsePacket.getPayload().unpack(ApiSiteConfig.ApiSiteConfigResponse.class));
                } else {
                    apiResult.setErrorCode(responsePacket.getError());
                }
            } else {
                // Sets its own code and message here rather than calling setNoResponse, so callers
                // of this method see the no.response.return code.
                apiResult.setErrorCode("no.response.return");
                apiResult.setErrorMessage("网络操作超时");
            }

        } catch (Exception e) {
            // Exceptions set the fixed code exception plus the exception's message, and are
            // neither printed nor logged.
            apiResult.setErrorCode("exception");
            apiResult.setErrorMessage(e.getMessage());
        }
        return apiResult;
    }

    /**
     * 用户登录站点
     */
    public ImPacket login(String request, boolean isRegister, String siteUserId) {
        try {
            // The request argument is the pre-session id and siteUserId is sent as the login name;
            // the device public key is read from the app instance at call time.
            ApiSiteLogin.ApiSiteLoginRequest apiSiteLoginRequest = ApiSiteLogin.ApiSiteLoginRequest.newBuilder()
                    .setPreSessionId(request)
                    .setDevicePubkPem(DuckChatApp.getInstance().getDevicePubkPem())
                    .setIsRegister(isRegister)
                    .setLoginName(siteUserId)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.site.login", apiSiteLoginRequest, site);
            // Returns the reply packet unchecked, so the caller must test isSuccess and read the
            // error itself; null means no reply or an exception.
            return connection.sendSync(requestPacket);
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 创建群聊
     */
    public ApiResult<ApiGroupCreate.ApiGroupCreateResponse> createGroup(String groupName) {
        ApiResult<ApiGroupCreate.ApiGroupCreateResponse> apiResult = new ApiResult<>();
        try {
            ApiGroupCreate.ApiGroupCreateRequest request = ApiGroupCreate.ApiGroupCreateRequest.newBuilder()
                    .setGroupName(groupName)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.group.create", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null) {
                if (responsePacket.isSuccess()) {
                    apiResult.setResult(
                            responsePacket.getPayload().unpack(ApiGroupCreate.ApiGroupCreateResponse.class));
                } else {
                    // Keeps both the error code and the site's error message, unlike logout and
                    // getSiteConfig, which keep only the code.
                    apiResult.setErrorCode(responsePacket.getError());
                    apiResult.setErrorMessage(responsePacket.getErrorMessage());
                }
            } else {
                apiResult.setNoResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
            apiResult.setErrorMessage(e.getMessage());
        }
        return apiResult;
    }

    /**
     * 用户退出登录
     */
    public ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> logout() {
        ApiResult<ApiSiteLogout.ApiSiteLogoutResponse> apiResult = new ApiResult<>();
        try {
            ApiSiteLogout.ApiSiteLogoutRequest request = ApiSiteLogout.ApiSiteLogoutRequest.newBuilder().build();
            ImPacket requestPacket = ImPacket.create("api.site.logout", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null) {
                if (responsePacket.isSuccess()) {
                    apiResult.setResult(
                            responsePacket.getPayload().unpack(ApiSiteLogout.ApiSiteLogoutResponse.class));
                } else {
                    apiResult.setErrorCode(responsePacket.getError());
                }
            } else {
                apiResult.setNoResponse();
            }
            // 会话失效时删除本地站点
            if (responsePacket != null && "error.session".equals(responsePacket.getError())) {
                // Runs after the result is filled and only when the reply's error is
                // error.session. The constant is compared first, so a null error code does not
                // throw. The site row is removed by its row id, and the ApiResult still carries
                // the same error code back to the caller.
                SiteManager.removeSite(site.getRowId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
            // An exception, including one thrown by removeSite, is stored whole in the result
            // rather than as a message.
            apiResult.setException(e);
        }
        return apiResult;
    }

    /**
     * 设置站点静音
     */
    public ApiSiteMute.ApiSiteMuteResponse setSiteMute(String siteCode, String siteUserId, boolean isMute) {
        try {
            // siteCode and siteUserId come from the caller, not from this object's site.
            ApiSiteMute.ApiSiteMuteRequest request = ApiSiteMute.ApiSiteMuteRequest.newBuilder()
                    .setSiteCode(siteCode)
                    .setSiteUserId(siteUserId)
                    .setIsMute(isMute)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.site.mute", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiSiteMute.ApiSiteMuteResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 检查消息的发送状态
     */
    public ApiMessageCheckStatus.ApiMessageCheckStatusResponse checkMessageStatus(List<String> msgIds, MessageOuterClass.MessageRoomType messageRoomType) {
        try {
            // All given ids go into one request together with the room type; no reply, a failed
            // reply or an exception each return null.
            ApiMessageCheckStatus.ApiMessageCheckStatusRequest request = ApiMessageCheckStatus.ApiMessageCheckStatusRequest.newBuilder()
                    .addAllMsgIds(msgIds)
                    .setRoomType(messageRoomType)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.message.checkstatus", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (null != responsePacket && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiMessageCheckStatus.ApiMessageCheckStatusResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    // Names the presenters use for the calls above

    public ApiResult<ApiSiteConfig.ApiSiteConfigResponse> config(String random) {
        // The three short methods here only forward: config to getSiteConfig, and mute and
        // siteMute to setSiteMute.
        return getSiteConfig(random);
    }

    public ApiSiteMute.ApiSiteMuteResponse mute(String siteCode, String siteUserId, boolean isMute) {
        return setSiteMute(siteCode, siteUserId, isMute);
    }

    public ApiSiteMute.ApiSiteMuteResponse siteMute(String siteCode, String siteUserId, boolean isMute) {
        return setSiteMute(siteCode, siteUserId, isMute);
    }
}
