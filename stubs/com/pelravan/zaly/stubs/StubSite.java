/*
 * Part of StubServer: a stand-in for a self-hosted chat site, for running and testing the app here.
 *
 * This class is the site itself, in memory: users, sessions, friends, groups, plugins, files, the
 * message streams with their pointers, and the push platform's records. handle() answers one
 * core.Net.TransportData whatever transport it came on; StubServer does the transports.
 * Written from the client's callers (network/api, network/im, the presenters), not from any server.
 */
package com.pelravan.zaly.stubs;

import com.bralavex.proto.client.ImStcMessage;
import com.bralavex.proto.client.ImStcNews;
import com.bralavex.proto.client.ImStcPong;
import com.bralavex.proto.core.Group;
import com.bralavex.proto.core.MessageOuterClass.Message;
import com.bralavex.proto.core.MessageOuterClass.MessageRoomType;
import com.bralavex.proto.core.MessageOuterClass.MessageStatus;
import com.bralavex.proto.core.MessageOuterClass.MessageType;
import com.bralavex.proto.core.MessageOuterClass.StatusMessage;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.core.Net.TransportData;
import com.bralavex.proto.core.Plugin;
import com.bralavex.proto.core.Plugin.PluginUsageType;
import com.bralavex.proto.core.Site;
import com.bralavex.proto.core.User;
import com.bralavex.proto.platform.ApiPushAuth;
import com.bralavex.proto.platform.ApiPushCancel;
import com.bralavex.proto.platform.ApiSiteMute;
import com.bralavex.proto.site.*;
import com.google.protobuf.Any;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class StubSite {

    static final String NAME = "Local chat site";
    static final int VERSION_CODE = 10103;
    static final String VERSION = "{\"first\": 1, \"second\": 1, \"third\": 3}";
    static final int LOGIN_PLUGIN_ID = 101;
    static final int ACCOUNT_SAFE_PLUGIN_ID = 108;
    /** The site's custom profile fields: key, shown name. */
    static final String[][] CUSTOM_FIELDS = {{"phone", "Phone"}, {"email", "Email"}};
    /** id, name, usage type [, loading type]: a few plugins for each usage type the client knows. */
    static final Object[][] PLUGINS = {
            {102, "Site home", PluginUsageType.PluginUsageIndex},
            {103, "Notices", PluginUsageType.PluginUsageIndex},
            {104, "Coin toss", PluginUsageType.PluginUsageU2Message},
            {105, "Business card", PluginUsageType.PluginUsageU2Message},
            {106, "Vote", PluginUsageType.PluginUsageGroupMessage, 1}, // shown in the chat, above the input
            {107, "Dice", PluginUsageType.PluginUsageGroupMessage},
            {ACCOUNT_SAFE_PLUGIN_ID, "Account safety", PluginUsageType.PluginUsageAccountSafe},
    };

    /** One IM connection (WebSocket or Zaly TCP); userId is set by im.cts.auth. */
    abstract static class Link {
        final String scheme;
        volatile String userId;

        Link(String scheme) {
            this.scheme = scheme;
        }

        abstract void send(TransportData data);
    }

    static class Fail extends Exception {
        final String code;

        Fail(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    static class UserRec {
        String id, loginName, nickname, avatar = "";
        long timeReg;
        final Map<String, String> custom = new HashMap<>();
        final List<Message> stream = new ArrayList<>();
        long pointer;
    }

    static class FriendRec {
        String remark = "";
        boolean mute;
    }

    static class GroupRec {
        String id, name, owner, avatar = "", notice = "";
        int noticeType, permissionJoin;
        long timeCreate;
        final Set<String> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>(),
                speakers = new LinkedHashSet<>(), muted = new HashSet<>();
        final Map<String, Long> pointers = new HashMap<>();
        final List<Message> stream = new ArrayList<>();
    }

    static class FileRec {
        byte[] bytes;
        String contentType;
    }

    static class Sent {
        String sender;
        MessageRoomType roomType;
        MessageStatus status;
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair siteKey;
    final String sitePubkBase64;
    private final StubServer server;
    final String logoFileId;

    private final Map<String, UserRec> users = new LinkedHashMap<>();
    private final Map<String, String> loginNames = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> preSessions = new HashMap<>();
    private final Map<String, Map<String, FriendRec>> friends = new HashMap<>();
    /** target user id -> (applicant id -> greetings), oldest first */
    private final Map<String, LinkedHashMap<String, String>> applies = new HashMap<>();
    private final Map<String, GroupRec> groups = new LinkedHashMap<>();
    private final Map<String, FileRec> files = new HashMap<>();
    private final Map<String, Sent> sent = new HashMap<>();
    private final Map<String, Set<Link>> links = new HashMap<>();
    /** push platform: site key + "|" + site user id -> token / mute */
    private final Map<String, ApiPushAuth.ApiPushAuthRequest> pushTokens = new HashMap<>();
    private final Map<String, Boolean> siteMutes = new HashMap<>();

    StubSite(StubServer server, byte[] logoPng) throws Exception {
        this.server = server;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        siteKey = generator.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(siteKey.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
        sitePubkBase64 = Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.UTF_8));
        logoFileId = storeFile(logoPng);
    }

    // ---------------------------------------------------------------- entry points

    /** Answers one request; returns the reply, or null when the answer goes out as pushes. */
    synchronized TransportData handle(TransportData req, Link link) {
        try {
            return act(req, link);
        } catch (Fail f) {
            return reply(req, req.getAction(), f.code, f.getMessage(), null);
        } catch (InvalidProtocolBufferException e) {
            return reply(req, req.getAction(), "error.alert", "bad request body", null);
        }
    }

    synchronized void unbind(Link link) {
        if (link != null && link.userId != null) {
            Set<Link> set = links.get(link.userId);
            if (set != null) {
                set.remove(link);
            }
        }
    }

    synchronized String newPreSession(String loginName) {
        String id = token();
        preSessions.put(id, loginName);
        return id;
    }

    synchronized String userIdOf(String loginName) {
        return loginNames.get(loginName);
    }

    /** The push token the platform holds for this site user (api.push.auth), or null. */
    synchronized String pushTokenOf(String userId) {
        for (Map.Entry<String, ApiPushAuth.ApiPushAuthRequest> e : pushTokens.entrySet()) {
            if (e.getKey().endsWith("|" + userId)) {
                return e.getValue().getPushToken();
            }
        }
        return null;
    }

    synchronized String login(String loginName) {
        String userId = loginNames.get(loginName);
        if (userId == null) {
            userId = register(loginName).id;
        }
        String sessionId = token();
        sessions.put(sessionId, userId);
        return sessionId;
    }

    synchronized FileRec file(String fileId) {
        return fileId == null ? null : files.get(fileId);
    }

    // ---------------------------------------------------------------- dispatch

    private TransportData act(TransportData req, Link link) throws Fail, InvalidProtocolBufferException {
        String action = req.getAction();
        String sessionId = req.getHeaderOrDefault("_3", "");
        String me = sessions.get(sessionId);
        switch (action) {
            case "api.site.config":
                return siteConfig(req, me);
            case "api.site.login":
                return siteLogin(req);
            case "api.push.auth":
                return pushAuth(req);
            case "api.push.cancel":
                return pushCancel(req);
            case "api.site.mute":
                return siteMute(req);
            default:
                break;
        }
        if (me == null) {
            throw new Fail("error.session", "not logged in or session expired");
        }
        switch (action) {
            case "api.site.logout":
                sessions.remove(sessionId);
                return ok(req, ApiSiteLogout.ApiSiteLogoutResponse.getDefaultInstance());
            case "api.user.profile":
                return ok(req, ApiUserProfile.ApiUserProfileResponse.newBuilder().setProfile(allProfile(user(me))).build());
            case "api.user.update":
                return userUpdate(req, me);
            case "api.friend.search":
                return friendSearch(req, me);
            case "api.friend.profile":
                return ok(req, ApiFriendProfile.ApiFriendProfileResponse.newBuilder().setProfile(
                        friendProfile(me, user(body(req, ApiFriendProfile.ApiFriendProfileRequest.class).getUserId()))).build());
            case "api.friend.apply":
                return friendApply(req, me);
            case "api.friend.applyList":
                return friendApplyList(req, me);
            case "api.friend.accept":
                return friendAccept(req, me);
            case "api.friend.list":
                return friendList(req, me);
            case "api.friend.update":
                return friendUpdate(req, me);
            case "api.friend.delete":
                return friendDelete(req, me);
            case "api.group.create":
                return groupCreate(req, me);
            case "api.group.list":
                return groupList(req, me);
            case "api.group.profile":
                return groupProfile(req, me);
            case "api.group.members":
                return groupMembers(req, me);
            case "api.group.invite":
                return groupInvite(req, me);
            case "api.group.removeMember":
                return groupRemoveMember(req, me);
            case "api.group.quit":
                return groupQuit(req, me);
            case "api.group.delete":
                return groupDelete(req, me);
            case "api.group.update":
                return groupUpdate(req, me);
            case "api.group.setSpeaker":
                return groupSetSpeaker(req, me);
            case "api.plugin.list":
                return pluginList(req, sessionId);
            case "api.file.upload":
                return fileUpload(req);
            case "api.file.download":
                return fileDownload(req);
            case "api.message.checkstatus":
                return checkStatus(req, me);
            case "im.cts.auth":
                if (link != null) {
                    unbind(link);
                    link.userId = me;
                    links.computeIfAbsent(me, k -> new CopyOnWriteArraySet<>()).add(link);
                    System.out.println("IM link authenticated over " + link.scheme + ": user " + me);
                }
                return reply(req, action, "success", "", null);
            case "im.cts.message":
                return imMessage(req, me);
            case "im.cts.sync":
                return imSync(req, me, link);
            case "im.cts.updatePointer":
                return imUpdatePointer(req, me);
            case "im.cts.ping":
                return reply(req, "im.stc.pong", "success", "", ImStcPong.ImStcPongRequest.newBuilder()
                        .setRandom(body(req, ImCtsPing.ImCtsPingRequest.class).getRandom()).build());
            default:
                throw new Fail("error.alert", "unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- site, login, push platform

    private TransportData siteConfig(TransportData req, String me) throws InvalidProtocolBufferException {
        String random = body(req, ApiSiteConfig.ApiSiteConfigRequest.class).getRandom();
        Site.PublicSiteConfig config = Site.PublicSiteConfig.newBuilder()
                .setName(NAME)
                .setLogo(logoFileId)
                .setServerAddressForApi(server.getHttpUrl())
                .setServerAddressForIM(server.getImUrl())
                .setLoginPluginId(LOGIN_PLUGIN_ID)
                .setAccountSafePluginId(ACCOUNT_SAFE_PLUGIN_ID)
                .setSiteIdPubkBase64(sitePubkBase64)
                .setVersion(VERSION)
                .setVersionCode(VERSION_CODE)
                .setEnableCreateGroup(true)
                .setEnableAddFriend(true)
                .setEnableTmpChat(true)
                .setEnableWidgetWeb(true)
                .build();
        return ok(req, ApiSiteConfig.ApiSiteConfigResponse.newBuilder()
                .setConfig(config)
                .setRandomSignBase64(sign(random))
                .setLoginPluginProfile(loginPlugin())
                .setIsSessionValid(me != null)
                .build());
    }

    /** The login plugin: its landing page is the login page; usage type None. */
    private Plugin.PluginProfile loginPlugin() {
        return Plugin.PluginProfile.newBuilder()
                .setId(LOGIN_PLUGIN_ID)
                .setName("Login")
                .setLandingPageUrl(server.getLoginPageUrl())
                .addUsageTypes(PluginUsageType.PluginUsageNone)
                .build();
    }

    private String sign(String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(siteKey.getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TransportData siteLogin(TransportData req) throws Fail, InvalidProtocolBufferException {
        ApiSiteLogin.ApiSiteLoginRequest r = body(req, ApiSiteLogin.ApiSiteLoginRequest.class);
        String loginName = preSessions.remove(r.getPreSessionId());
        if (loginName == null) {
            throw new Fail("error.alert", "unknown or used pre-session id: log in on the login page again");
        }
        if (!r.getLoginName().isEmpty() && !r.getLoginName().equals(loginName)) {
            throw new Fail("error.alert", "the login name does not match the login page");
        }
        String userId = loginNames.get(loginName);
        if (userId == null && !r.getIsRegister()) {
            throw new Fail("error.alert", "no user " + loginName + " on this site: register first");
        }
        UserRec u = userId == null ? register(loginName) : users.get(userId);
        String sessionId = token();
        sessions.put(sessionId, u.id);
        return ok(req, ApiSiteLogin.ApiSiteLoginResponse.newBuilder().setSessionId(sessionId).setProfile(allProfile(u)).build());
    }

    private UserRec register(String loginName) {
        UserRec u = new UserRec();
        u.id = newId("u");
        u.loginName = loginName;
        u.nickname = loginName;
        u.timeReg = System.currentTimeMillis();
        users.put(u.id, u);
        loginNames.put(loginName, u.id);
        friends.put(u.id, new LinkedHashMap<String, FriendRec>());
        applies.put(u.id, new LinkedHashMap<String, String>());
        return u;
    }

    private TransportData pushAuth(TransportData req) throws InvalidProtocolBufferException {
        ApiPushAuth.ApiPushAuthRequest r = body(req, ApiPushAuth.ApiPushAuthRequest.class);
        String key = siteUserKey(r.getSitePubkPem(), r.getSiteUserId());
        pushTokens.put(key, r);
        return ok(req, ApiPushAuth.ApiPushAuthResponse.newBuilder().setSiteIsMute(Boolean.TRUE.equals(siteMutes.get(key))).build());
    }

    private TransportData pushCancel(TransportData req) throws InvalidProtocolBufferException {
        ApiPushCancel.ApiPushCancelRequest r = body(req, ApiPushCancel.ApiPushCancelRequest.class);
        String site = noSpace(r.getSitePubkPem());
        List<String> gone = new ArrayList<>();
        for (Map.Entry<String, ApiPushAuth.ApiPushAuthRequest> e : pushTokens.entrySet()) {
            if (e.getKey().startsWith(site + "|") && e.getValue().getDevicePubkPem().equals(r.getDevicePubkPem())) {
                gone.add(e.getKey());
            }
        }
        pushTokens.keySet().removeAll(gone);
        return ok(req, ApiPushCancel.ApiPushCancelResponse.getDefaultInstance());
    }

    private TransportData siteMute(TransportData req) throws InvalidProtocolBufferException {
        ApiSiteMute.ApiSiteMuteRequest r = body(req, ApiSiteMute.ApiSiteMuteRequest.class);
        // siteCode is the Base64 text of the site key text that api.push.auth sends as sitePubkPem
        String siteKeyText = r.getSiteCode();
        try {
            siteKeyText = new String(Base64.getMimeDecoder().decode(r.getSiteCode()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // not Base64: taken as it is
        }
        siteMutes.put(siteUserKey(siteKeyText, r.getSiteUserId()), r.getIsMute());
        return ok(req, ApiSiteMute.ApiSiteMuteResponse.getDefaultInstance());
    }

    private static String siteUserKey(String siteKey, String siteUserId) {
        return noSpace(siteKey) + "|" + siteUserId;
    }

    private static String noSpace(String s) {
        return s.replaceAll("\\s", "");
    }

    // ---------------------------------------------------------------- users and friends

    private User.PublicUserProfile publicProfile(UserRec u) {
        return User.PublicUserProfile.newBuilder()
                .setUserId(u.id)
                .setLoginName(u.loginName)
                .setNickname(u.nickname)
                .setNicknameInLatin(u.nickname.toLowerCase(Locale.ROOT))
                .setAvatar(u.avatar)
                .setAvailableType(User.UserAvailableType.UserAvailableNormal)
                .setRealNickname(u.nickname)
                .setLoginPluginId(String.valueOf(LOGIN_PLUGIN_ID))
                .build();
    }

    private List<User.CustomUserProfile> customProfile(UserRec u) {
        List<User.CustomUserProfile> list = new ArrayList<>();
        for (String[] field : CUSTOM_FIELDS) {
            list.add(User.CustomUserProfile.newBuilder().setCustomKey(field[0]).setCustomName(field[1])
                    .setCustomValue(u.custom.containsKey(field[0]) ? u.custom.get(field[0]) : "").build());
        }
        return list;
    }

    private User.AllUserProfile allProfile(UserRec u) {
        return User.AllUserProfile.newBuilder().setPublic(publicProfile(u)).setTimeReg(u.timeReg)
                .addAllCustom(customProfile(u)).build();
    }

    /** The user as viewer sees them: the viewer's remark as nickname, mute and relation from the friendship. */
    private User.FriendUserProfile friendProfile(String viewer, UserRec u) {
        FriendRec f = friends.get(viewer).get(u.id);
        User.PublicUserProfile.Builder p = publicProfile(u).toBuilder();
        if (f != null && !f.remark.isEmpty()) {
            p.setNickname(f.remark);
        }
        return User.FriendUserProfile.newBuilder()
                .setProfile(p)
                .setMute(f != null && f.mute)
                .setRelation(f != null ? User.FriendRelationType.FriendRelationFollow : User.FriendRelationType.FriendRelationInvalid)
                .addAllCustom(customProfile(u))
                .build();
    }

    private UserRec user(String userId) throws Fail {
        UserRec u = userId == null ? null : users.get(userId);
        if (u == null) {
            throw new Fail("error.alert", "no such user");
        }
        return u;
    }

    private TransportData userUpdate(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        UserRec u = user(me);
        for (ApiUserUpdate.ApiUserUpdateValue v : body(req, ApiUserUpdate.ApiUserUpdateRequest.class).getValuesList()) {
            switch (v.getType()) {
                case ApiUserUpdateNickname:
                    if (v.getNickname().trim().isEmpty()) {
                        throw new Fail("error.alert", "the nickname is empty");
                    }
                    u.nickname = v.getNickname().trim();
                    break;
                case ApiUserUpdateAvatar:
                    if (!files.containsKey(v.getAvatar())) {
                        throw new Fail("error.alert", "no such file");
                    }
                    u.avatar = v.getAvatar();
                    break;
                case ApiUserUpdateCustom:
                    if (!isCustomField(v.getCustom().getCustomKey())) {
                        throw new Fail("error.alert", "no custom field " + v.getCustom().getCustomKey());
                    }
                    u.custom.put(v.getCustom().getCustomKey(), v.getCustom().getCustomValue());
                    break;
                default:
                    throw new Fail("error.alert", "unknown update type");
            }
        }
        return ok(req, ApiUserUpdate.ApiUserUpdateResponse.newBuilder().setProfile(allProfile(u)).build());
    }

    private static boolean isCustomField(String key) {
        for (String[] field : CUSTOM_FIELDS) {
            if (field[0].equals(key)) {
                return true;
            }
        }
        return false;
    }

    private TransportData friendSearch(TransportData req, String me) throws InvalidProtocolBufferException {
        ApiFriendSearch.ApiFriendSearchRequest r = body(req, ApiFriendSearch.ApiFriendSearchRequest.class);
        String key = r.getKeywords().trim().toLowerCase(Locale.ROOT);
        List<User.FriendUserProfile> found = new ArrayList<>();
        for (UserRec u : users.values()) {
            if (!key.isEmpty() && !u.id.equals(me) && (u.id.equals(r.getKeywords().trim())
                    || u.loginName.toLowerCase(Locale.ROOT).contains(key) || u.nickname.toLowerCase(Locale.ROOT).contains(key))) {
                found.add(friendProfile(me, u));
            }
        }
        return ok(req, ApiFriendSearch.ApiFriendSearchResponse.newBuilder()
                .addAllFriends(page(found, r.getOffset(), r.getCount())).setTotalCount(found.size()).build());
    }

    private TransportData friendApply(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        ApiFriendApply.ApiFriendApplyRequest r = body(req, ApiFriendApply.ApiFriendApplyRequest.class);
        UserRec to = user(r.getToUserId());
        if (to.id.equals(me)) {
            throw new Fail("error.alert", "you cannot add yourself");
        }
        if (friends.get(me).containsKey(to.id)) {
            throw new Fail("error.alert", "you are friends already");
        }
        applies.get(to.id).remove(me);
        applies.get(to.id).put(me, r.getGreetings());
        appendU2(to.id, Message.newBuilder().setMsgId(newId("m")).setFromUserId(me).setToUserId(to.id)
                .setRoomType(MessageRoomType.MessageRoomU2).setType(MessageType.MessageEventFriendRequest)
                .setTimeServer(System.currentTimeMillis()));
        news(to.id);
        return ok(req, ApiFriendApply.ApiFriendApplyResponse.getDefaultInstance());
    }

    private TransportData friendApplyList(TransportData req, String me) throws InvalidProtocolBufferException {
        ApiFriendApplyList.ApiFriendApplyListRequest r = body(req, ApiFriendApplyList.ApiFriendApplyListRequest.class);
        List<User.ApplyUserProfile> list = new ArrayList<>();
        for (Map.Entry<String, String> e : applies.get(me).entrySet()) {
            list.add(0, User.ApplyUserProfile.newBuilder().setPublic(publicProfile(users.get(e.getKey())))
                    .setGreetings(e.getValue()).build());
        }
        return ok(req, ApiFriendApplyList.ApiFriendApplyListResponse.newBuilder()
                .addAllList(page(list, r.getOffset(), r.getCount())).setTotalCount(list.size()).build());
    }

    private TransportData friendAccept(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        ApiFriendAccept.ApiFriendAcceptRequest r = body(req, ApiFriendAccept.ApiFriendAcceptRequest.class);
        if (applies.get(me).remove(r.getApplyUserId()) == null) {
            throw new Fail("error.alert", "no such friend request");
        }
        if (r.getAgree()) {
            friends.get(me).put(r.getApplyUserId(), new FriendRec());
            friends.get(r.getApplyUserId()).put(me, new FriendRec());
            applies.get(r.getApplyUserId()).remove(me);
        }
        return ok(req, ApiFriendAccept.ApiFriendAcceptResponse.getDefaultInstance());
    }

    private TransportData friendList(TransportData req, String me) throws InvalidProtocolBufferException {
        ApiFriendList.ApiFriendListRequest r = body(req, ApiFriendList.ApiFriendListRequest.class);
        List<User.FriendUserProfile> list = new ArrayList<>();
        for (String id : friends.get(me).keySet()) {
            list.add(friendProfile(me, users.get(id)));
        }
        return ok(req, ApiFriendList.ApiFriendListResponse.newBuilder()
                .addAllFriends(page(list, r.getOffset(), r.getCount())).setTotalCount(list.size()).build());
    }

    private TransportData friendUpdate(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        ApiFriendUpdate.ApiFriendUpdateRequest r = body(req, ApiFriendUpdate.ApiFriendUpdateRequest.class);
        FriendRec f = friends.get(me).get(r.getUserId());
        if (f == null) {
            throw new Fail("error.alert", "not your friend");
        }
        for (ApiFriendUpdate.ApiFriendUpdateValue v : r.getValuesList()) {
            if (v.getType() == ApiFriendUpdate.ApiFriendUpdateType.ApiFriendUpdateRemark) {
                f.remark = v.getRemark().trim();
            } else if (v.getType() == ApiFriendUpdate.ApiFriendUpdateType.ApiFriendUpdateIsMute) {
                f.mute = v.getIsMute();
            } else {
                throw new Fail("error.alert", "unknown update type");
            }
        }
        return ok(req, ApiFriendUpdate.ApiFriendUpdateResponse.newBuilder().setProfile(friendProfile(me, users.get(r.getUserId()))).build());
    }

    private TransportData friendDelete(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        String other = body(req, ApiFriendDelete.ApiFriendDeleteRequest.class).getToUserId();
        if (friends.get(me).remove(other) == null) {
            throw new Fail("error.alert", "not your friend");
        }
        friends.get(other).remove(me);
        return ok(req, ApiFriendDelete.ApiFriendDeleteResponse.getDefaultInstance());
    }

    // ---------------------------------------------------------------- groups

    private GroupRec group(String groupId) throws Fail {
        GroupRec g = groupId == null ? null : groups.get(groupId);
        if (g == null) {
            throw new Fail("error.alert", "the group does not exist or was dissolved");
        }
        return g;
    }

    private static Group.GroupMemberType memberType(GroupRec g, String userId) {
        if (userId.equals(g.owner)) {
            return Group.GroupMemberType.GroupMemberOwner;
        }
        if (g.admins.contains(userId)) {
            return Group.GroupMemberType.GroupMemberAdmin;
        }
        return g.members.contains(userId) ? Group.GroupMemberType.GroupMemberNormal : Group.GroupMemberType.GroupMemberInvalid;
    }

    private static void requireMember(GroupRec g, String me) throws Fail {
        if (!g.members.contains(me)) {
            throw new Fail("error.alert", "you are not a member of this group");
        }
    }

    private static void requireManager(GroupRec g, String me) throws Fail {
        if (!me.equals(g.owner) && !g.admins.contains(me)) {
            throw new Fail("error.alert", "only the owner or an admin may do this");
        }
    }

    private static void requireOwner(GroupRec g, String me) throws Fail {
        if (!me.equals(g.owner)) {
            throw new Fail("error.alert", "only the owner may do this");
        }
    }

    private List<User.PublicUserProfile> publicProfiles(Set<String> ids) {
        List<User.PublicUserProfile> list = new ArrayList<>();
        for (String id : ids) {
            list.add(publicProfile(users.get(id)));
        }
        return list;
    }

    private Group.GroupProfile groupProfile(GroupRec g) {
        return Group.GroupProfile.newBuilder()
                .setId(g.id)
                .setName(g.name)
                .setNameInLatin(g.name.toLowerCase(Locale.ROOT))
                .setAvatar(g.avatar)
                .setDescription(Group.GroupDescription.newBuilder().setTypeValue(g.noticeType).setBody(g.notice))
                .setPermissionJoinValue(g.permissionJoin)
                .setCanAddFriend(true)
                .setTimeCreate(g.timeCreate)
                .setOwner(publicProfile(users.get(g.owner)))
                .addAllAdmins(publicProfiles(g.admins))
                .addAllSpeakers(publicProfiles(g.speakers))
                .build();
    }

    private void join(GroupRec g, String userId) {
        if (g.members.add(userId)) {
            g.pointers.put(userId, (long) g.stream.size());
        }
    }

    private void leave(GroupRec g, String userId) {
        g.members.remove(userId);
        g.admins.remove(userId);
        g.speakers.remove(userId);
        g.muted.remove(userId);
        g.pointers.remove(userId);
    }

    private TransportData groupCreate(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        String name = body(req, ApiGroupCreate.ApiGroupCreateRequest.class).getGroupName().trim();
        if (name.isEmpty()) {
            throw new Fail("error.alert", "the group name is empty");
        }
        GroupRec g = new GroupRec();
        g.id = newId("g");
        g.name = name;
        g.owner = me;
        g.timeCreate = System.currentTimeMillis();
        groups.put(g.id, g);
        join(g, me);
        Group.GroupProfile p = groupProfile(g);
        return ok(req, ApiGroupCreate.ApiGroupCreateResponse.newBuilder().setProfile(Group.AllGroupProfile.newBuilder()
                .setProfile(p).setOwner(p.getOwner()).addAllAdmins(p.getAdminsList()).addAllSpeakers(p.getSpeakersList())).build());
    }

    private TransportData groupList(TransportData req, String me) throws InvalidProtocolBufferException {
        ApiGroupList.ApiGroupListRequest r = body(req, ApiGroupList.ApiGroupListRequest.class);
        List<Group.GroupProfile> mine = new ArrayList<>();
        for (GroupRec g : groups.values()) {
            if (g.members.contains(me)) {
                mine.add(groupProfile(g));
            }
        }
        return ok(req, ApiGroupList.ApiGroupListResponse.newBuilder()
                .addAllList(page(mine, r.getOffset(), r.getCount())).setTotalCount(mine.size()).build());
    }

    private TransportData groupProfile(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        GroupRec g = group(body(req, ApiGroupProfile.ApiGroupProfileRequest.class).getGroupId());
        return ok(req, ApiGroupProfile.ApiGroupProfileResponse.newBuilder().setProfile(groupProfile(g))
                .setMemberType(memberType(g, me)).setIsMute(g.muted.contains(me)).build());
    }

    private TransportData groupMembers(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        ApiGroupMembers.ApiGroupMembersRequest r = body(req, ApiGroupMembers.ApiGroupMembersRequest.class);
        GroupRec g = group(r.getGroupId());
        requireMember(g, me);
        // owner first, then the admins, then the others in joining order
        Set<String> ordered = new LinkedHashSet<>();
        ordered.add(g.owner);
        ordered.addAll(g.admins);
        ordered.addAll(g.members);
        List<ApiGroupMembers.ApiGroupMembersUserProfile> list = new ArrayList<>();
        for (String id : ordered) {
            list.add(ApiGroupMembers.ApiGroupMembersUserProfile.newBuilder().setProfile(publicProfile(users.get(id)))
                    .setType(memberType(g, id)).build());
        }
        return ok(req, ApiGroupMembers.ApiGroupMembersResponse.newBuilder()
                .addAllList(page(list, r.getOffset(), r.getCount())).setTotalCount(list.size()).build());
    }

    private TransportData groupInvite(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        ApiGroupInvite.ApiGroupInviteRequest r = body(req, ApiGroupInvite.ApiGroupInviteRequest.class);
        GroupRec g = group(r.getGroupId());
        requireMember(g, me);
        if (g.permissionJoin == Group.GroupJoinPermissionType.GroupJoinPermissionAdmin_VALUE) {
            requireManager(g, me);
        }
        for (String id : r.getUserIdsList()) {
            user(id);
        }
        for (String id : r.getUserIdsList()) {
            join(g, id);
        }
        return ok(req, ApiGroupInvite.ApiGroupInviteResponse.getDefaultInstance());
    }

    private TransportData groupRemoveMember(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        ApiGroupRemoveMember.ApiGroupRemoveMemberRequest r = body(req, ApiGroupRemoveMember.ApiGroupRemoveMemberRequest.class);
        GroupRec g = group(r.getGroupId());
        requireManager(g, me);
        for (String id : r.getUserIdsList()) {
            if (id.equals(g.owner) || (g.admins.contains(id) && !me.equals(g.owner))) {
                throw new Fail("error.alert", "you may not remove the owner or an admin");
            }
        }
        for (String id : r.getUserIdsList()) {
            leave(g, id);
        }
        return ok(req, ApiGroupRemoveMember.ApiGroupRemoveMemberResponse.getDefaultInstance());
    }

    private TransportData groupQuit(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        GroupRec g = group(body(req, ApiGroupQuit.ApiGroupQuitRequest.class).getGroupId());
        requireMember(g, me);
        if (me.equals(g.owner)) {
            throw new Fail("error.alert", "the owner cannot quit: dissolve the group instead");
        }
        leave(g, me);
        return ok(req, ApiGroupQuit.ApiGroupQuitResponse.getDefaultInstance());
    }

    private TransportData groupDelete(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        GroupRec g = group(body(req, ApiGroupDelete.ApiGroupDeleteRequest.class).getGroupId());
        requireOwner(g, me);
        groups.remove(g.id);
        return ok(req, ApiGroupDelete.ApiGroupDeleteResponse.getDefaultInstance());
    }

    private TransportData groupUpdate(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        ApiGroupUpdate.ApiGroupUpdateRequest r = body(req, ApiGroupUpdate.ApiGroupUpdateRequest.class);
        GroupRec g = group(r.getGroupId());
        requireMember(g, me);
        for (ApiGroupUpdate.ApiGroupUpdateValue v : r.getValuesList()) {
            switch (v.getType()) {
                case ApiGroupUpdateName:
                    requireManager(g, me);
                    if (v.getName().trim().isEmpty()) {
                        throw new Fail("error.alert", "the group name is empty");
                    }
                    g.name = v.getName().trim();
                    break;
                case ApiGroupUpdateDescription:
                    requireManager(g, me);
                    g.notice = v.getDescription().getBody();
                    g.noticeType = v.getDescription().getTypeValue();
                    break;
                case ApiGroupUpdatePermissionJoin:
                    requireManager(g, me);
                    g.permissionJoin = v.getPermissionJoinValue();
                    break;
                case ApiGroupUpdateIsMute:
                    if (v.getIsMute()) {
                        g.muted.add(me);
                    } else {
                        g.muted.remove(me);
                    }
                    break;
                case ApiGroupUpdateAdmins:
                    requireOwner(g, me);
                    for (String id : v.getAdminUserIdsList()) {
                        if (!g.members.contains(id) || id.equals(g.owner)) {
                            throw new Fail("error.alert", "admins are chosen among the members other than the owner");
                        }
                    }
                    if (v.getWriteType() == Net.DataWriteType.WriteAdd) {
                        g.admins.addAll(v.getAdminUserIdsList());
                    } else if (v.getWriteType() == Net.DataWriteType.WriteDel) {
                        g.admins.removeAll(v.getAdminUserIdsList());
                    } else {
                        throw new Fail("error.alert", "unknown write type");
                    }
                    break;
                default:
                    throw new Fail("error.alert", "unknown update type");
            }
        }
        return ok(req, ApiGroupUpdate.ApiGroupUpdateResponse.newBuilder().setProfile(groupProfile(g))
                .setMemberType(memberType(g, me)).setIsMute(g.muted.contains(me)).build());
    }

    private TransportData groupSetSpeaker(TransportData req, String me) throws Fail, InvalidProtocolBufferException {
        ApiGroupSetSpeaker.ApiGroupSetSpeakerRequest r = body(req, ApiGroupSetSpeaker.ApiGroupSetSpeakerRequest.class);
        GroupRec g = group(r.getGroupId());
        requireManager(g, me);
        if (r.getSetType() == ApiGroupSetSpeaker.SetSpeakerType.AddSpeaker) {
            for (String id : r.getSpeakerUserIdsList()) {
                requireMember(g, id);
            }
            g.speakers.addAll(r.getSpeakerUserIdsList());
        } else if (r.getSetType() == ApiGroupSetSpeaker.SetSpeakerType.RemoveSpeaker) {
            g.speakers.removeAll(r.getSpeakerUserIdsList());
        } else {
            throw new Fail("error.alert", "unknown speaker change");
        }
        return ok(req, ApiGroupSetSpeaker.ApiGroupSetSpeakerResponse.newBuilder().addAllSpeakerUserIds(g.speakers).build());
    }

    // ---------------------------------------------------------------- plugins, files, status

    private TransportData pluginList(TransportData req, String sessionId) throws InvalidProtocolBufferException {
        PluginUsageType usage = body(req, ApiPluginList.ApiPluginListRequest.class).getUsageType();
        ApiPluginList.ApiPluginListResponse.Builder b = ApiPluginList.ApiPluginListResponse.newBuilder();
        if (usage == PluginUsageType.PluginUsageNone) {
            // all plugins: the login plugin too, so that the app can reopen the login page when the session is lost
            b.addList(loginPlugin());
        }
        for (int i = 0; i < PLUGINS.length; i++) {
            PluginUsageType type = (PluginUsageType) PLUGINS[i][2];
            if (usage == PluginUsageType.PluginUsageNone || usage == type) {
                int id = (Integer) PLUGINS[i][0];
                b.addList(Plugin.PluginProfile.newBuilder()
                        .setId(id)
                        .setName((String) PLUGINS[i][1])
                        .setLogo(logoFileId)
                        .setOrder(i + 1)
                        .setLandingPageUrl(server.getPluginPageUrl(id))
                        .setAdminPageUrl(server.getPluginPageUrl(id) + "?admin=1")
                        .setUserSessionId(sessionId)
                        .setLoadingTypeValue(PLUGINS[i].length > 3 ? (Integer) PLUGINS[i][3] : 0)
                        .addUsageTypes(type));
            }
        }
        return ok(req, b.build());
    }

    static String pluginName(int id) {
        for (Object[] plugin : PLUGINS) {
            if ((Integer) plugin[0] == id) {
                return (String) plugin[1];
            }
        }
        return null;
    }

    private String storeFile(byte[] bytes) {
        FileRec f = new FileRec();
        f.bytes = bytes;
        f.contentType = contentType(bytes);
        String id = newId("f");
        files.put(id, f);
        return id;
    }

    private static String contentType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private TransportData fileUpload(TransportData req) throws Fail, InvalidProtocolBufferException {
        ByteString file = body(req, ApiFileUpload.ApiFileUploadRequest.class).getFile();
        if (file.isEmpty()) {
            throw new Fail("error.alert", "the file is empty");
        }
        return ok(req, ApiFileUpload.ApiFileUploadResponse.newBuilder().setFileId(storeFile(file.toByteArray())).build());
    }

    private TransportData fileDownload(TransportData req) throws Fail, InvalidProtocolBufferException {
        FileRec f = files.get(body(req, ApiFileDownload.ApiFileDownloadRequest.class).getFileId());
        if (f == null) {
            throw new Fail("error.alert", "no such file");
        }
        return ok(req, ApiFileDownload.ApiFileDownloadResponse.newBuilder().setFile(ByteString.copyFrom(f.bytes))
                .setContentType(f.contentType).build());
    }

    private TransportData checkStatus(TransportData req, String me) throws InvalidProtocolBufferException {
        ApiMessageCheckStatus.ApiMessageCheckStatusRequest r = body(req, ApiMessageCheckStatus.ApiMessageCheckStatusRequest.class);
        ApiMessageCheckStatus.ApiMessageCheckStatusResponse.Builder b = ApiMessageCheckStatus.ApiMessageCheckStatusResponse.newBuilder();
        for (String msgId : r.getMsgIdsList()) {
            Sent s = sent.get(msgId);
            if (s != null && s.sender.equals(me) && s.roomType == r.getRoomType() && s.status == MessageStatus.MessageStatusDone) {
                b.addStatusMessages(StatusMessage.newBuilder().setMsgId(msgId).setStatus(s.status));
            }
        }
        return ok(req, b.build());
    }

    // ---------------------------------------------------------------- IM

    /** Adds a message to the user's own (U2) stream: one-to-one messages, friend requests, statuses. */
    private void appendU2(String userId, Message.Builder m) {
        UserRec u = users.get(userId);
        u.stream.add(m.setPointer(u.stream.size() + 1).build());
    }

    /** im.stc.news to every IM connection of the user: something waits. */
    private void news(String userId) {
        Set<Link> set = links.get(userId);
        if (set != null) {
            for (Link link : set) {
                link.send(push("im.stc.news", ImStcNews.ImStcNewsRequest.getDefaultInstance()));
            }
        }
    }

    private TransportData imMessage(TransportData req, String me) throws InvalidProtocolBufferException {
        Message m = body(req, ImCtsMessage.ImCtsMessageRequest.class).getMessage();
        long now = System.currentTimeMillis();
        String msgId = m.getMsgId().isEmpty() ? newId("m") : m.getMsgId();
        Message.Builder stored = m.toBuilder().setMsgId(msgId).setFromUserId(me).setTimeServer(now)
                .setTreatPointerAsU2Pointer(false);
        boolean isU2 = m.getRoomType() == MessageRoomType.MessageRoomU2;
        MessageStatus status = MessageStatus.MessageStatusDone;
        if (isU2) {
            if (users.containsKey(m.getToUserId())) {
                appendU2(m.getToUserId(), stored);
                if (m.getType() == MessageType.MessageRecall) {
                    // the sender's own copy becomes the recall notice too
                    appendU2(me, stored);
                }
                news(m.getToUserId());
            } else {
                status = MessageStatus.MessageStatusFailed;
            }
        } else {
            GroupRec g = groups.get(m.getToGroupId());
            if (g == null || !g.members.contains(me)
                    || (!g.speakers.isEmpty() && !g.speakers.contains(me) && memberType(g, me) == Group.GroupMemberType.GroupMemberNormal)) {
                status = MessageStatus.MessageStatusFailed;
            } else {
                if (m.getType() != MessageType.MessageRecall) {
                    g.stream.add(stored.setPointer(g.stream.size() + 1).build());
                }
                for (String member : g.members) {
                    if (m.getType() == MessageType.MessageRecall) {
                        // the client counts recalls under the U2 pointer, so they travel in the U2 streams, the sender's too
                        appendU2(member, stored.clone().setTreatPointerAsU2Pointer(true));
                    }
                    if (!member.equals(me)) {
                        news(member);
                    }
                }
            }
        }
        Sent s = new Sent();
        s.sender = me;
        s.roomType = m.getRoomType();
        s.status = status;
        sent.put(msgId, s);
        appendU2(me, Message.newBuilder().setMsgId(msgId).setFromUserId(me).setToUserId(m.getToUserId())
                .setToGroupId(m.getToGroupId()).setRoomType(m.getRoomType()).setType(MessageType.MessageEventStatus)
                .setTimeServer(now).setTreatPointerAsU2Pointer(!isU2)
                .setStatus(StatusMessage.newBuilder().setMsgId(msgId).setStatus(status)));
        news(me);
        return reply(req, "im.cts.message", "success", "", null);
    }

    private TransportData imSync(TransportData req, String me, Link link) throws InvalidProtocolBufferException {
        ImCtsSync.ImCtsSyncRequest r = body(req, ImCtsSync.ImCtsSyncRequest.class);
        UserRec u = users.get(me);
        List<List<Message>> batches = new ArrayList<>();
        List<Message> batch = new ArrayList<>();
        long last = collect(u.stream, u.pointer, r.getU2Count(), null, batch);
        if (r.getUpdatePointer()) {
            u.pointer = last;
        }
        batches.add(batch);
        for (GroupRec g : groups.values()) {
            if (g.members.contains(me)) {
                batch = new ArrayList<>();
                last = collect(g.stream, g.pointers.get(me), r.getGroupCount(), me, batch);
                if (r.getUpdatePointer()) {
                    g.pointers.put(me, last);
                }
                batches.add(batch);
            }
        }
        Message end = Message.newBuilder().setType(MessageType.MessageEventSyncEnd).setTimeServer(System.currentTimeMillis()).build();
        if (link == null) {
            List<Message> all = new ArrayList<>();
            for (List<Message> b : batches) {
                all.addAll(b);
            }
            all.add(end);
            return reply(req, "im.stc.message", "success", "", ImStcMessage.ImStcMessageRequest.newBuilder().addAllList(all).build());
        }
        // WebSocket / Zaly: one pushed batch per stream that has something, the last one ending the sync
        List<List<Message>> filled = new ArrayList<>();
        for (List<Message> b : batches) {
            if (!b.isEmpty()) {
                filled.add(b);
            }
        }
        if (filled.isEmpty()) {
            filled.add(new ArrayList<Message>());
        }
        filled.get(filled.size() - 1).add(end);
        for (List<Message> b : filled) {
            link.send(push("im.stc.message", ImStcMessage.ImStcMessageRequest.newBuilder().addAllList(b).build()));
        }
        return null;
    }

    /** Up to count messages after the pointer, leaving out those from skipFrom; returns the last pointer passed. */
    private static long collect(List<Message> stream, long pointer, int count, String skipFrom, List<Message> out) {
        int limit = count > 0 ? count : 100;
        long last = pointer;
        for (int i = (int) pointer; i < stream.size() && out.size() < limit; i++) {
            Message m = stream.get(i);
            last = m.getPointer();
            if (skipFrom == null || !skipFrom.equals(m.getFromUserId())) {
                out.add(m);
            }
        }
        return last;
    }

    private TransportData imUpdatePointer(TransportData req, String me) throws InvalidProtocolBufferException {
        ImCtsUpdatePointer.ImCtsUpdatePointerRequest r = body(req, ImCtsUpdatePointer.ImCtsUpdatePointerRequest.class);
        UserRec u = users.get(me);
        u.pointer = Math.max(u.pointer, Math.min(r.getU2Pointer(), u.stream.size()));
        for (Map.Entry<String, Long> e : r.getGroupsPointerMap().entrySet()) {
            GroupRec g = groups.get(e.getKey());
            if (g != null && g.members.contains(me)) {
                g.pointers.put(me, Math.max(g.pointers.get(me), Math.min(e.getValue(), g.stream.size())));
            }
        }
        return reply(req, "im.cts.updatePointer", "success", "", null);
    }

    // ---------------------------------------------------------------- helpers

    private static <T extends com.google.protobuf.Message> T body(TransportData req, Class<T> type) throws InvalidProtocolBufferException {
        if (!req.hasBody()) {
            return com.google.protobuf.Internal.getDefaultInstance(type);
        }
        return req.getBody().unpack(type);
    }

    private static TransportData ok(TransportData req, com.google.protobuf.Message body) {
        return reply(req, req.getAction(), "success", "", body);
    }

    static TransportData reply(TransportData req, String action, String code, String text, com.google.protobuf.Message body) {
        TransportData.Builder b = TransportData.newBuilder().setAction(action).setPackageId(req.getPackageId())
                .putHeader("_1", code).putHeader("_2", text == null ? "" : text);
        if (body != null) {
            b.setBody(Any.pack(body));
        }
        return b.build();
    }

    private static TransportData push(String action, com.google.protobuf.Message body) {
        return TransportData.newBuilder().setAction(action).putHeader("_1", "success").putHeader("_2", "")
                .setBody(Any.pack(body)).setPackageId(0).build();
    }

    private static <T> List<T> page(List<T> all, int offset, int count) {
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = count > 0 ? Math.min(all.size(), from + count) : all.size();
        return Collections.unmodifiableList(all.subList(from, to));
    }

    private String newId(String prefix) {
        return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
