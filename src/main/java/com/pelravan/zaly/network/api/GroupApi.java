/*
 * Sends the site's group actions over one connector opened in the constructor. Most methods build
 * a request and pass it to call, which sends it synchronously and unpacks the reply on success.
 * The setter-style methods go through update, which wraps one typed value in an api.group.update
 * request. inviteMembers alone sends directly and records its outcome in an ApiResult, so callers
 * can tell an error reply, no reply and an exception apart.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.basic.ApiResult;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.connection.Connector;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ApiGroupDelete;
import com.bralavex.proto.site.ApiGroupInvite;
import com.bralavex.proto.site.ApiGroupList;
import com.bralavex.proto.site.ApiGroupMembers;
import com.bralavex.proto.site.ApiGroupProfile;
import com.bralavex.proto.site.ApiGroupQuit;
import com.bralavex.proto.site.ApiGroupRemoveMember;
import com.bralavex.proto.site.ApiGroupSetSpeaker;
import com.bralavex.proto.site.ApiGroupUpdate;
import com.google.protobuf.Message;

import java.util.List;

/**
 * 群组调用。除 inviteMembers 外，出错回复、无回复和异常都返回 null。
 */
public class GroupApi {
    private SiteApiClient client = null;
    private Connector connection;
    private Site site;

    public GroupApi(SiteApiClient client, Site site) throws Exception {
        this.client = client;
        this.site = site;
        this.connection = client.getProtocol();
        // Connecting here means a failed connection stops construction, so no call can run without
        // one.
        this.connection.connect();
    }

    /**
     * 自己所在的群
     */
    public ApiGroupList.ApiGroupListResponse listGroups(int offset, int count) {
        // offset and count are passed as given, with no range check here.
        return call("api.group.list", ApiGroupList.ApiGroupListRequest.newBuilder()
                .setOffset(offset)
                .setCount(count)
                .build(), ApiGroupList.ApiGroupListResponse.class);
    }

    public ApiGroupProfile.ApiGroupProfileResponse getGroupProfile(String groupId) {
        return call("api.group.profile", ApiGroupProfile.ApiGroupProfileRequest.newBuilder()
                .setGroupId(groupId)
                .build(), ApiGroupProfile.ApiGroupProfileResponse.class);
    }

    public ApiGroupMembers.ApiGroupMembersResponse getGroupMembers(String groupId, int offset, int count) {
        return call("api.group.members", ApiGroupMembers.ApiGroupMembersRequest.newBuilder()
                .setGroupId(groupId)
                .setOffset(offset)
                .setCount(count)
                .build(), ApiGroupMembers.ApiGroupMembersResponse.class);
    }

    /**
     * 邀请好友入群；出错时结果里带服务端的错误码和提示
     */
    public ApiResult<ApiGroupInvite.ApiGroupInviteResponse> inviteMembers(List<String> userIds, String groupId) {
        // Each call records one outcome in the result: the response, the error code and message, a
        // no-response mark, or the exception.
        ApiResult<ApiGroupInvite.ApiGroupInviteResponse> apiResult = new ApiResult<>();
        try {
            ApiGroupInvite.ApiGroupInviteRequest request = ApiGroupInvite.ApiGroupInviteRequest.newBuilder()
                    .setGroupId(groupId)
                    .addAllUserIds(userIds)
                    .build();
            ImPacket responsePacket = connection.sendSync(ImPacket.create("api.group.invite", request, site));
            if (responsePacket != null) {
                if (responsePacket.isSuccess()) {
                    apiResult.setResult(responsePacket.getPayload().unpack(ApiGroupInvite.ApiGroupInviteResponse.class));
                } else {
                    // getError gives the local error code if one is set, otherwise the reply's
                    // result header; getErrorMessage chooses between the local error and the tips
                    // header in the same way.
                    apiResult.setErrorCode(responsePacket.getError());
                    apiResult.setErrorMessage(responsePacket.getErrorMessage());
                }
            } else {
                // A null from sendSync means no packet came back at all, which is kept apart from
                // an error reply.
                apiResult.setNoResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
            // An unpack failure on a successful reply also ends here, so the result is left unset.
            apiResult.setException(e);
        }
        return apiResult;
    }

    public ApiGroupQuit.ApiGroupQuitResponse quitGroup(String groupId) {
        return call("api.group.quit", ApiGroupQuit.ApiGroupQuitRequest.newBuilder()
                .setGroupId(groupId)
                .build(), ApiGroupQuit.ApiGroupQuitResponse.class);
    }

    public ApiGroupDelete.ApiGroupDeleteResponse deleteGroup(String groupId) {
        return call("api.group.delete", ApiGroupDelete.ApiGroupDeleteRequest.newBuilder()
                .setGroupId(groupId)
                .build(), ApiGroupDelete.ApiGroupDeleteResponse.class);
    }

    public ApiGroupRemoveMember.ApiGroupRemoveMemberResponse removeMembers(String groupId, List<String> userIds) {
        // All the ids go in one request, so one reply covers the whole list.
        return call("api.group.removeMember", ApiGroupRemoveMember.ApiGroupRemoveMemberRequest.newBuilder()
                .setGroupId(groupId)
                .addAllUserIds(userIds)
                .build(), ApiGroupRemoveMember.ApiGroupRemoveMemberResponse.class);
    }

    /**
     * The set type is sent unchanged alongside the speaker ids.
     */
    public ApiGroupSetSpeaker.ApiGroupSetSpeakerResponse setSpeakers(String groupId, List<String> userIds, ApiGroupSetSpeaker.SetSpeakerType type) {
        return call("api.group.setSpeaker", ApiGroupSetSpeaker.ApiGroupSetSpeakerRequest.newBuilder()
                .setGroupId(groupId)
                .addAllSpeakerUserIds(userIds)
                .setSetType(type)
                .build(), ApiGroupSetSpeaker.ApiGroupSetSpeakerResponse.class);
    }

    /**
     * 自己对该群的免打扰设置
     */
    public ApiGroupUpdate.ApiGroupUpdateResponse setMute(String groupId, boolean isMute) {
        // Each setter fills only its own field and pairs it with the matching type tag, so the
        // value names which field it carries.
        return update(groupId, ApiGroupUpdate.ApiGroupUpdateValue.newBuilder()
                .setType(ApiGroupUpdate.ApiGroupUpdateType.ApiGroupUpdateIsMute)
                .setIsMute(isMute)
                .build());
    }

    public ApiGroupUpdate.ApiGroupUpdateResponse updateName(String groupId, String name) {
        return update(groupId, ApiGroupUpdate.ApiGroupUpdateValue.newBuilder()
                .setType(ApiGroupUpdate.ApiGroupUpdateType.ApiGroupUpdateName)
                .setName(name)
                .build());
    }

    /**
     * 群公告（群介绍）
     */
    public ApiGroupUpdate.ApiGroupUpdateResponse updateDescription(String groupId, String body) {
        // The body is wrapped in a GroupDescription built here, so body is its only field that is
        // set.
        return update(groupId, ApiGroupUpdate.ApiGroupUpdateValue.newBuilder()
                .setType(ApiGroupUpdate.ApiGroupUpdateType.ApiGroupUpdateDescription)
                .setDescription(Group.GroupDescription.newBuilder().setBody(body))
                .build());
    }

    public ApiGroupUpdate.ApiGroupUpdateResponse setPermissionJoin(String groupId, Group.GroupJoinPermissionType type) {
        return update(groupId, ApiGroupUpdate.ApiGroupUpdateValue.newBuilder()
                .setType(ApiGroupUpdate.ApiGroupUpdateType.ApiGroupUpdatePermissionJoin)
                .setPermissionJoin(type)
                .build());
    }

    /**
     * writeType is sent with the ids; removeAdmins passes WriteDel.
     */
    public ApiGroupUpdate.ApiGroupUpdateResponse updateAdmins(String groupId, List<String> userIds, Net.DataWriteType writeType) {
        return update(groupId, ApiGroupUpdate.ApiGroupUpdateValue.newBuilder()
                .setType(ApiGroupUpdate.ApiGroupUpdateType.ApiGroupUpdateAdmins)
                .addAllAdminUserIds(userIds)
                .setWriteType(writeType)
                .build());
    }

    public ApiGroupUpdate.ApiGroupUpdateResponse removeAdmins(String groupId, List<String> userIds) {
        // Fixes the write type to WriteDel, so callers need not choose it.
        return updateAdmins(groupId, userIds, Net.DataWriteType.WriteDel);
    }

    /**
     * Each request carries exactly one value, so changing both the name and the mute setting takes
     * two round trips.
     */
    private ApiGroupUpdate.ApiGroupUpdateResponse update(String groupId, ApiGroupUpdate.ApiGroupUpdateValue value) {
        return call("api.group.update", ApiGroupUpdate.ApiGroupUpdateRequest.newBuilder()
                .setGroupId(groupId)
                .addValues(value)
                .build(), ApiGroupUpdate.ApiGroupUpdateResponse.class);
    }

    /**
     * 发送请求，成功时解出响应，否则返回 null
     */
    private <T extends Message> T call(String action, Message request, Class<T> responseClass) {
        // Any.unpack checks the payload's type against responseClass; a mismatch throws and
        // becomes null.
        try {
            ImPacket responsePacket = connection.sendSync(ImPacket.create(action, request, site));
            // Error replies are neither logged nor returned, so a null result can mean an error
            // reply, no reply or an exception.
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(responseClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }
}
