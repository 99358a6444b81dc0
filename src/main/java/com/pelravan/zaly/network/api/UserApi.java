/*
 * Reads and changes the signed-in user's own profile over a connector opened in the constructor.
 * profile sends an empty request and unpacks the reply. The three update methods each build one
 * typed value and pass it to update, which wraps it in an api.user.update request. Every path
 * unpacks only a successful reply and otherwise returns null.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.connection.Connector;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiUserProfile;
import com.bralavex.proto.site.ApiUserUpdate;

/**
 * 当前用户自己的资料。出错回复、无回复和异常都返回 null。
 */
public class UserApi {
    private SiteApiClient client = null;
    private Connector connection;
    private Site site;

    public UserApi(SiteApiClient client, Site site) throws Exception {
        this.client = client;
        this.site = site;
        this.connection = client.getProtocol();
        // Construction fails if the connection cannot be opened, so calls always have a connector
        // to use.
        this.connection.connect();
    }

    /**
     * 获取自己的资料（由会话确定用户）
     */
    public ApiUserProfile.ApiUserProfileResponse profile() {
        try {
            // The request has no fields; the session header that ImPacket.create adds from the
            // site is the only part of the packet that identifies the caller.
            ImPacket responsePacket = connection.sendSync(ImPacket.create("api.user.profile",
                    ApiUserProfile.ApiUserProfileRequest.newBuilder().build(), site));
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiUserProfile.ApiUserProfileResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    public ApiUserUpdate.ApiUserUpdateResponse updateNickname(String nickname) {
        return update(ApiUserUpdate.ApiUserUpdateValue.newBuilder()
                .setType(ApiUserUpdate.ApiUserUpdateType.ApiUserUpdateNickname)
                .setNickname(nickname)
                .build());
    }

    /**
     * @param fileId 已上传图片的文件 id
     */
    public ApiUserUpdate.ApiUserUpdateResponse updateAvatar(String fileId) {
        // Follows the same path as updateNickname and differs only in the type tag and the field
        // it sets.
        return update(ApiUserUpdate.ApiUserUpdateValue.newBuilder()
                .setType(ApiUserUpdate.ApiUserUpdateType.ApiUserUpdateAvatar)
                .setAvatar(fileId)
                .build());
    }

    public ApiUserUpdate.ApiUserUpdateResponse updateCustom(User.CustomUserProfile custom) {
        return update(ApiUserUpdate.ApiUserUpdateValue.newBuilder()
                .setType(ApiUserUpdate.ApiUserUpdateType.ApiUserUpdateCustom)
                .setCustom(custom)
                .build());
    }

    /**
     * One value per request, so a nickname change and an avatar change need two calls, and each
     * can succeed or fail on its own.
     */
    private ApiUserUpdate.ApiUserUpdateResponse update(ApiUserUpdate.ApiUserUpdateValue value) {
        try {
            ApiUserUpdate.ApiUserUpdateRequest request = ApiUserUpdate.ApiUserUpdateRequest.newBuilder()
                    .addValues(value)
                    .build();
            ImPacket responsePacket = connection.sendSync(ImPacket.create("api.user.update", request, site));
            // A failure reply returns null just as an exception does, so callers cannot tell the
            // two apart.
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiUserUpdate.ApiUserUpdateResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }
}
