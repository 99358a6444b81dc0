/*
 * Wraps the site's friend actions as calls over the one Connector taken from a SiteApiClient. Each
 * request method builds a request message and wraps it with ImPacket.create under an action name
 * and this site. It sends the packet with sendSync and, except for applyFriend, unpacks the reply
 * payload into the matching response type. The constructor connects before any call is made. Most
 * methods return null for no reply, a failed reply or any exception alike, while applyFriend hands
 * back the raw reply packet. The short methods at the end only forward to these calls.
 */
package com.pelravan.zaly.network.api;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.connection.Connector;
import com.bralavex.proto.site.ApiFriendAccept;
import com.bralavex.proto.site.ApiFriendApply;
import com.bralavex.proto.site.ApiFriendApplyList;
import com.bralavex.proto.site.ApiFriendDelete;
import com.bralavex.proto.site.ApiFriendList;
import com.bralavex.proto.site.ApiFriendProfile;
import com.bralavex.proto.site.ApiFriendSearch;
import com.bralavex.proto.site.ApiFriendUpdate;

public class FriendApi {
    private SiteApiClient client = null;
    private Connector connection;
    private Site site;

    /**
     * Takes the connector from the client and connects it at once. A connect failure, or a client
     * with no connector, throws out of the constructor, and SiteApiClient.getFriendApi turns that
     * into a null return.
     */
    public FriendApi(SiteApiClient client, Site site) throws Exception {
        this.client = client;
        this.site = site;
        this.connection = client.getProtocol();
        this.connection.connect();
    }

    /**
     * 好友请求列表
     */
    public ApiFriendApplyList.ApiFriendApplyListResponse getApplyList(int offset, int count) {
        try {
            // Offset and count are passed through unchanged, with no range check here, so zero or
            // negative values reach the site as given.
            ApiFriendApplyList.ApiFriendApplyListRequest request = ApiFriendApplyList.ApiFriendApplyListRequest.newBuilder()
                    .setCount(count)
                    .setOffset(offset)
                    .build();
            // The action string names the call, and each method pairs it with its own request
            // type; getFriendProfile and getFriendProfileSilently both use api.friend.profile with
            // the same request.
            ImPacket requestPacket = ImPacket.create("api.friend.applyList", request, site);
            // sendSync returns the reply packet directly, so this call waits for it; a null reply
            // is handled like a failure below.
            ImPacket responsePacket = connection.sendSync(requestPacket);
            // Both checks are needed: a null reply would throw on isSuccess, and a failed reply is
            // not unpacked, so the caller gets null in both cases with no error code.
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendApplyList.ApiFriendApplyListResponse.class);
            }
        } catch (Exception e) {
            // Any exception, including one from unpack when the payload holds another type, is
            // printed and logged, and the method falls through to return null.
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 申请添加朋友
     */
    public ImPacket applyFriend(String toUser, String greetings) {
        try {
            ApiFriendApply.ApiFriendApplyRequest request = ApiFriendApply.ApiFriendApplyRequest.newBuilder()
                    .setToUserId(toUser)
                    .setGreetings(greetings)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.apply", request, site);
            // Returns the reply packet as is, even when it reports failure, so the caller must
            // check isSuccess itself; null here means only no reply or an exception.
            return connection.sendSync(requestPacket);
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 接受好友邀请
     *
     * @param applyId 请求id
     * @param isAgree 是否接受
     */
    public ApiFriendAccept.ApiFriendAcceptResponse acceptFriend(String applyId, boolean isAgree) {
        try {
            // The value passed as applyId goes into the request's applyUserId field, and isAgree
            // false is sent through this same accept action.
            ApiFriendAccept.ApiFriendAcceptRequest request = ApiFriendAccept.ApiFriendAcceptRequest.newBuilder()
                    .setApplyUserId(applyId)
                    .setAgree(isAgree)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.accept", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendAccept.ApiFriendAcceptResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 好友列表
     */
    public ApiFriendList.ApiFriendListResponse listFriends(int offset, int count) {
        try {
            // Takes the same paging inputs as getApplyList, passed through unchecked.
            ApiFriendList.ApiFriendListRequest request = ApiFriendList.ApiFriendListRequest.newBuilder()
                    .setCount(count)
                    .setOffset(offset)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.list", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendList.ApiFriendListResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 获取对应好友信息
     */
    public ApiFriendProfile.ApiFriendProfileResponse getFriendProfile(String friendId) {
        // The only difference from getFriendProfileSilently is that this one also prints the stack
        // trace on an exception.
        try {
            ApiFriendProfile.ApiFriendProfileRequest request = ApiFriendProfile.ApiFriendProfileRequest.newBuilder()
                    .setUserId(friendId)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.profile", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendProfile.ApiFriendProfileResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 获取对应好友信息
     */
    public ApiFriendProfile.ApiFriendProfileResponse getFriendProfileSilently(String friendId) {
        // Sends the same request as getFriendProfile, but an exception is only logged, not
        // printed, before null is returned.
        try {
            ApiFriendProfile.ApiFriendProfileRequest request = ApiFriendProfile.ApiFriendProfileRequest.newBuilder()
                    .setUserId(friendId)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.profile", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendProfile.ApiFriendProfileResponse.class);
            }
        } catch (Exception e) {
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 更新备注
     */
    public ApiFriendUpdate.ApiFriendUpdateResponse updateRemark(String friendId, String remark) {
        try {
            // The type tag is set to the remark kind to match the field that is filled in;
            // updateMute fills isMute with the mute kind instead.
            ApiFriendUpdate.ApiFriendUpdateValue value = ApiFriendUpdate.ApiFriendUpdateValue.newBuilder()
                    .setRemark(remark)
                    .setType(ApiFriendUpdate.ApiFriendUpdateType.ApiFriendUpdateRemark)
                    .build();
            // The request holds a list of values, but only one is added here, so a remark change
            // and a mute change go out as two separate api.friend.update calls.
            ApiFriendUpdate.ApiFriendUpdateRequest request = ApiFriendUpdate.ApiFriendUpdateRequest.newBuilder()
                    .setUserId(friendId)
                    .addValues(value)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.update", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendUpdate.ApiFriendUpdateResponse.class);
            }
        } catch (Exception e) {
            // Exceptions here are only logged, not printed, unlike most calls in this class.
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 是否静音
     */
    public ApiFriendUpdate.ApiFriendUpdateResponse updateMute(String friendId, boolean isMute) {
        try {
            // Mirrors updateRemark: the value sets isMute and the mute type tag, and it is sent
            // under the same action.
            ApiFriendUpdate.ApiFriendUpdateValue value = ApiFriendUpdate.ApiFriendUpdateValue.newBuilder()
                    .setIsMute(isMute)
                    .setType(ApiFriendUpdate.ApiFriendUpdateType.ApiFriendUpdateIsMute)
                    .build();
            ApiFriendUpdate.ApiFriendUpdateRequest request = ApiFriendUpdate.ApiFriendUpdateRequest.newBuilder()
                    .setUserId(friendId)
                    .addValues(value)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.update", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendUpdate.ApiFriendUpdateResponse.class);
            }
        } catch (Exception e) {
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 删除好友
     */
    public ApiFriendDelete.ApiFriendDeleteResponse deleteFriend(String deleteUserId) {
        try {
            // The user to drop goes into the toUserId field, the same field name applyFriend uses
            // for the target of a request.
            ApiFriendDelete.ApiFriendDeleteRequest request = ApiFriendDelete.ApiFriendDeleteRequest.newBuilder()
                    .setToUserId(deleteUserId)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.delete", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (null != responsePacket && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendDelete.ApiFriendDeleteResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    /**
     * 搜索好友
     */
    public ApiFriendSearch.ApiFriendSearchResponse searchFriends(String keywords, int offset, int count) {
        try {
            // Keywords, offset and count go out unchanged; an empty keyword string is sent as is.
            ApiFriendSearch.ApiFriendSearchRequest request = ApiFriendSearch.ApiFriendSearchRequest.newBuilder()
                    .setKeywords(keywords)
                    .setOffset(offset)
                    .setCount(count)
                    .build();
            ImPacket requestPacket = ImPacket.create("api.friend.search", request, site);
            ImPacket responsePacket = connection.sendSync(requestPacket);
            if (responsePacket != null && responsePacket.isSuccess()) {
                return responsePacket.getPayload().unpack(ApiFriendSearch.ApiFriendSearchResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DuckLog.log(e);
        }
        return null;
    }

    // Names the presenters and message holders use for the calls above

    public ApiFriendProfile.ApiFriendProfileResponse getProfile(String friendId) {
        // All three profile names here forward to getFriendProfile, the variant that prints stack
        // traces, not to getFriendProfileSilently.
        return getFriendProfile(friendId);
    }

    public ApiFriendProfile.ApiFriendProfileResponse requestProfile(String friendId) {
        return getFriendProfile(friendId);
    }

    public ApiFriendProfile.ApiFriendProfileResponse profile(String friendId) {
        return getFriendProfile(friendId);
    }

    /**
     * The two update overloads are chosen by the second argument's static type: update(id, "Work")
     * goes to updateRemark, and update(id, true) goes to updateMute.
     */
    public ApiFriendUpdate.ApiFriendUpdateResponse update(String friendId, String remark) {
        return updateRemark(friendId, remark);
    }

    public ApiFriendUpdate.ApiFriendUpdateResponse update(String friendId, boolean isMute) {
        return updateMute(friendId, isMute);
    }

    public ApiFriendDelete.ApiFriendDeleteResponse delete(String deleteUserId) {
        return deleteFriend(deleteUserId);
    }

    /**
     * searchFriend, without the final s, forwards to searchFriends with the same arguments.
     */
    public ApiFriendSearch.ApiFriendSearchResponse searchFriend(String keywords, int offset, int count) {
        return searchFriends(keywords, offset, count);
    }
}
