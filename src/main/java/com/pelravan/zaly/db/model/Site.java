/*
 * Site holds one server's record for the local database: its identity, addresses, plugin ids and
 * public key, some per-user values kept in spare columns, and the server's public switches stored
 * as a JSON string. A remote ApiSiteConfigResponse feeds both the config constructor and
 * applyConfig. Both copy the same server-side fields and derive siteId from the key.
 * applyPublicConfig flattens the feature switches into publicConfig, and isConfigEnabled and
 * getDefaultPage parse that string back by the same SiteConfig names. Parcelable support writes
 * and reads every field in one fixed order, and a block of alias accessors maps other callers'
 * names onto these same fields.
 */
package com.pelravan.zaly.db.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelravan.zaly.util.Base64Util;
import com.pelravan.zaly.util.ProtoJsonUtils;
import com.pelravan.zaly.db.type.SiteConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralavex.proto.site.ApiSiteConfig;

import java.util.ArrayList;
import java.util.List;

public class Site implements Parcelable {

    /**
     * Boxed so it can be null; writeToParcel uses writeValue and the Parcel constructor uses
     * readValue, so a null rowId survives the round trip, and getId/setId alias it.
     */
    private Long rowId;
    /**
     * 服务器的标识id
     */
    private String siteId;
    /**
     * 服务器名称
     */
    private String name;
    /**
     * 服务器展示时使用的图片地址
     */
    private String logo;
    /**
     * 服务器的创建者信息
     */
    private String masters;
    /**
     * API接口访问服务器地址
     */
    private String serverAddressForApi;
    /**
     * IM消息通道服务器地址
     */
    private String serverAddressForIM;
    /**
     * 服务器的一些公共配置信息
     */
    private String publicConfig;
    /**
     * login接口插件
     */
    private int loginPluginId;
    /**
     * 帐号密码接口插件
     */
    private int accountSafePluginId;
    /**
     * 服务器公钥
     */
    private String siteIdPubkBase64;
    /**
     * 再次设置服务器是否是已经被选中的状态
     */
    private boolean selected;
    /**
     * selfUserId
     */
    private String extraConfig;
    /**
     * 服务器备注名称
     */
    private String remark;
    /**
     * Plain int with no meaning defined here; it is carried by the Parcel code and the full
     * constructor, but neither config path touches it, so a refresh keeps it.
     */
    private int status;
    /**
     * 最后同步时间
     */
    private long lastSyncTime;
    /**
     * 服务器版本
     */
    private String version;
    /**
     * 服务器版本号
     */
    private int versionCode;
    /**
     * 服务器别称 用于显示 默认显示服务器地址
     */
    private String alias;

    /**
     * Falls back to the API address when alias is null or empty. For example, alias "" with
     * serverAddressForApi "api-host" gives "api-host". The fallback returns the raw field, so it
     * can itself be null.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(alias)) {
            return serverAddressForApi;
        } else {
            return alias;
        }
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getSiteId() {
        // This getter and the String getters ending in 2, like getExtraConfig, getRemark and
        // getPublicConfig, map a null field to "". Callers can compare their results without a
        // null check; the unsuffixed getters further down return the raw value.
        return siteId == null ? "" : siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getName2() {
        return name == null ? "" : name;
    }

    public String getServerAddressForApi2() {
        return serverAddressForApi == null ? "" : serverAddressForApi;
    }

    public void setServerAddressForApi(String serverAddressForApi) {
        this.serverAddressForApi = serverAddressForApi;
    }

    public String getServerAddressForIM2() {
        return serverAddressForIM == null ? "" : serverAddressForIM;
    }

    public void setServerAddressForIM(String serverAddressForIM) {
        this.serverAddressForIM = serverAddressForIM;
    }

    public String getLogo2() {
        return logo == null ? "" : logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMasters2() {
        return masters == null ? "" : masters;
    }

    public void setMasters(String masters) {
        this.masters = masters;
    }

    public String getExtraConfig() {
        return extraConfig == null ? "" : extraConfig;
    }

    public void setExtraConfig(String extraConfig) {
        this.extraConfig = extraConfig;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getLoginPluginId2() {
        return loginPluginId;
    }

    public void setLoginPluginId(int loginPluginId) {
        this.loginPluginId = loginPluginId;
    }

    public String getSiteIdPubkBase642() {
        return siteIdPubkBase64 == null ? "" : siteIdPubkBase64;
    }

    public void setSiteIdPubkBase64(String siteIdPubkBase64) {
        this.siteIdPubkBase64 = siteIdPubkBase64;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // fastjson serializes through the bean getters, so the output repeats the same values
        // under each alias getter's name.
        return JSON.toJSONString(this);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAccountSafePluginId2() {
        return accountSafePluginId;
    }

    public void setAccountSafePluginId(int accountSafePluginId) {
        this.accountSafePluginId = accountSafePluginId;
    }

    public String getVersion2() {
        return version == null ? "" : version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 创建服务器 应用远程配置
     *
     * @param config
     */
    public Site(ApiSiteConfig.ApiSiteConfigResponse config) {
        // Reads each server-side field from the nested config message. applyConfig repeats these
        // steps on an existing object; this constructor also starts selected at false.
        this.name = config.getConfig().getName();
        this.logo = config.getConfig().getLogo();
        this.masters = config.getConfig().getMasters();
        this.serverAddressForApi = config.getConfig().getServerAddressForApi();
        this.serverAddressForIM = config.getConfig().getServerAddressForIM();
        this.loginPluginId = config.getConfig().getLoginPluginId();
        // Replaces publicConfig wholesale with the switches from this response, so any key not
        // produced by applyPublicConfig is dropped.
        applyPublicConfig(config.getConfig());
        this.siteIdPubkBase64 = config.getConfig().getSiteIdPubkBase64();
        // siteId is not read from the response; it is Base64Util.encode applied to the same key
        // string that is stored in siteIdPubkBase64.
        this.siteId = Base64Util.encode(config.getConfig().getSiteIdPubkBase64());
        this.accountSafePluginId = config.getConfig().getAccountSafePluginId();
        this.selected = false;
        // version is stored after ProtoJsonUtils.fromNoticeJson converts the proto message, while
        // versionCode is copied as a plain int.
        this.version = ProtoJsonUtils.fromNoticeJson(config.getConfig().getVersion());
        this.versionCode = config.getConfig().getVersionCode();
    }

    /**
     * Refreshes an existing record from a new config response. Unlike the constructor it leaves
     * selected alone, and rowId, alias, remark, extraConfig, status and lastSyncTime are not
     * touched either. The database row link, the user id, the session id and the local flags
     * therefore survive a refresh; updateSiteConfig delegates here.
     */
    public void applyConfig(ApiSiteConfig.ApiSiteConfigResponse config) {
        this.name = config.getConfig().getName();
        this.logo = config.getConfig().getLogo();
        this.masters = config.getConfig().getMasters();
        this.serverAddressForApi = config.getConfig().getServerAddressForApi();
        this.serverAddressForIM = config.getConfig().getServerAddressForIM();
        this.loginPluginId = config.getConfig().getLoginPluginId();
        applyPublicConfig(config.getConfig());
        this.siteIdPubkBase64 = config.getConfig().getSiteIdPubkBase64();
        this.siteId = Base64Util.encode(config.getConfig().getSiteIdPubkBase64());
        this.accountSafePluginId = config.getConfig().getAccountSafePluginId();
        this.version = ProtoJsonUtils.fromNoticeJson(config.getConfig().getVersion());
        this.versionCode = config.getConfig().getVersionCode();
    }

    public String getPublicConfig() {
        return publicConfig == null ? "" : publicConfig;
    }

    public void setPublicConfig(String publicConfig) {
        this.publicConfig = publicConfig;
    }

    /**
     * Builds a JSON object keyed by SiteConfig constant names, for example
     * {"enableCreateGroup":true,...,"defatultPage":1}, and stores its text in publicConfig.
     * isConfigEnabled and getDefaultPage look values up by the same name(). Renaming a SiteConfig
     * constant makes already stored strings stop matching, and those lookups then fall back to
     * false or 0.
     */
    public void applyPublicConfig(com.bralavex.proto.core.Site.PublicSiteConfig config) {
        JSONObject json = new JSONObject();
        json.put(SiteConfig.enableCreateGroup.name(), config.getEnableCreateGroup());
        json.put(SiteConfig.enableAddFriend.name(), config.getEnableAddFriend());
        // The SiteConfig key name differs from the proto getter here and for the invite code
        // below. Readers must use the SiteConfig constant, not the proto field name.
        json.put(SiteConfig.enableTempChat.name(), config.getEnableTmpChat());
        json.put(SiteConfig.enableInviteCode.name(), config.getEnableInvitationCode());
        json.put(SiteConfig.enableRealName.name(), config.getEnableRealName());
        json.put(SiteConfig.enableWidgetWeb.name(), config.getEnableWidgetWeb());
        // Stores the numeric value of the front-page enum rather than a boolean; getDefaultPage
        // reads it back as an int.
        json.put(SiteConfig.defatultPage.name(), config.getFrontPageValue());
        json.put(SiteConfig.hiddenHomePage.name(), config.getHiddenHomePage());
        json.put(SiteConfig.openWaterMark.name(), config.getOpenWaterMark());
        publicConfig = JSON.toJSONString(json);
    }

    /**
     * Same field as isSelected. The mute aliases further down also read and write it, so setting
     * any one of them changes what all of them return.
     */
    public boolean isSelectedNow() {
        return selected;
    }

    public void setSelectedNow(boolean selected) {
        this.selected = selected;
    }

    /**
     * 根据服务器公共配置返回对应的设置
     *
     * @param siteConfig
     * @return
     */
    public boolean isConfigEnabled(SiteConfig siteConfig) {
        // Parses publicConfig on every call. It returns the stored boolean only when parsing
        // yields an object containing the constant's name, and false otherwise. For example,
        // {"enableAddFriend":true} gives true for enableAddFriend and false for enableCreateGroup.
        JSONObject json = JSONObject.parseObject(this.publicConfig);
        if (json != null) {
            if (json.containsKey(siteConfig.name())) {
                return json.getBoolean(siteConfig.name());
            }
        }
        return false;
    }

    /**
     * 获取默认首页
     *
     * @return
     */
    public int getDefaultPage() {
        // Any exception while parsing or reading is printed and turns into 0, for instance when
        // parsing yields no object. So 0 is also what callers see when no config is stored.
        try {
            JSONObject json = JSONObject.parseObject(publicConfig);
            return json.getIntValue(SiteConfig.defatultPage.name());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 是否是服务器者
     *
     * @param myUserId
     * @return
     */
    public boolean containsMaster(String myUserId) {
        // masters is read as a JSON array of user ids. The list starts empty so that the catch
        // branch has something to add to when parsing throws.
        List<String> jsonArray = new ArrayList<>();
        try {
            jsonArray = JSON.parseArray(getMasters2(), String.class);
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the whole masters string is treated as a single id, so a masters
            // value of "u42" that fails to parse still matches myUserId "u42".
            if (getMasters2() != null) {
                jsonArray.add(getMasters2());
            }
        }
        // 空的masters解析结果为null
        return jsonArray != null && jsonArray.contains(myUserId);
    }

    public int getVersionCode2() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    // Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data carries no field names. The order here must match the Parcel constructor
        // exactly, and a new field has to be added at the same position in both.
        dest.writeValue(this.rowId);
        dest.writeString(this.siteId);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.masters);
        dest.writeString(this.serverAddressForApi);
        dest.writeString(this.serverAddressForIM);
        dest.writeString(this.publicConfig);
        dest.writeInt(this.loginPluginId);
        dest.writeInt(this.accountSafePluginId);
        dest.writeString(this.siteIdPubkBase64);
        // selected travels as one byte, 1 for true and 0 for false; on reading, any nonzero byte
        // becomes true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraConfig);
        dest.writeString(this.remark);
        dest.writeInt(this.status);
        dest.writeLong(this.lastSyncTime);
        dest.writeString(this.version);
        dest.writeInt(this.versionCode);
        dest.writeString(this.alias);
    }

    public Site() {
    }

    protected Site(Parcel in) {
        // readValue with Long's class loader restores the boxed rowId, including a null written by
        // writeValue.
        this.rowId = (Long) in.readValue(Long.class.getClassLoader());
        this.siteId = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.masters = in.readString();
        this.serverAddressForApi = in.readString();
        this.serverAddressForIM = in.readString();
        this.publicConfig = in.readString();
        this.loginPluginId = in.readInt();
        this.accountSafePluginId = in.readInt();
        this.siteIdPubkBase64 = in.readString();
        this.selected = in.readByte() != 0;
        this.extraConfig = in.readString();
        this.remark = in.readString();
        this.status = in.readInt();
        this.lastSyncTime = in.readLong();
        this.version = in.readString();
        this.versionCode = in.readInt();
        this.alias = in.readString();
    }

    /**
     * Android finds this field by name to rebuild Site objects from a Parcel, so it has to stay
     * public static final and be named CREATOR.
     */
    public static final Parcelable.Creator<Site> CREATOR = new Parcelable.Creator<Site>() {
        @Override
        public Site createFromParcel(Parcel source) {
            return new Site(source);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };

    /**
     * Takes every persisted column except alias. alias stays null, so getDisplayName on such an
     * object falls back to serverAddressForApi.
     */
    public Site(Long rowId, String siteId, String name, String logo, String masters, String serverAddressForApi, String serverAddressForIM, String publicConfig, int loginPluginId, int accountSafePluginId, String siteIdPubkBase64, boolean selected, String extraConfig, String remark, int status, long lastSyncTime, String version, int versionCode) {
        this.rowId = rowId;
        this.siteId = siteId;
        this.name = name;
        this.logo = logo;
        this.masters = masters;
        this.serverAddressForApi = serverAddressForApi;
        this.serverAddressForIM = serverAddressForIM;
        this.publicConfig = publicConfig;
        this.loginPluginId = loginPluginId;
        this.accountSafePluginId = accountSafePluginId;
        this.siteIdPubkBase64 = siteIdPubkBase64;
        this.selected = selected;
        this.extraConfig = extraConfig;
        this.remark = remark;
        this.status = status;
        this.lastSyncTime = lastSyncTime;
        this.version = version;
        this.versionCode = versionCode;
    }

    // Names used by SiteDao, the managers and the presenters for the fields above

    public Long getId() {
        return rowId;
    }

    public void setId(Long id) {
        this.rowId = id;
    }

    /**
     * getCode, getHost and getSiteLoginId all return siteId with null mapped to "", and setCode
     * and setSiteLoginId both overwrite that same field.
     */
    public String getCode() {
        return getSiteId();
    }

    public void setCode(String code) {
        this.siteId = code;
    }

    public String getHost() {
        return getSiteId();
    }

    public String getSiteLoginId() {
        return getSiteId();
    }

    public void setSiteLoginId(String siteLoginId) {
        this.siteId = siteLoginId;
    }

    /**
     * These plain getters return the raw field, possibly null, unlike the 2-suffixed versions
     * above.
     */
    public String getName() {
        return name;
    }

    public String getSiteName() {
        return getName2();
    }

    public void setSiteName(String siteName) {
        this.name = siteName;
    }

    public String getLogo() {
        return logo;
    }

    public String getMasters() {
        return masters;
    }

    public String getServerAddressForApi() {
        return serverAddressForApi;
    }

    public String getServerAddressForIM() {
        return serverAddressForIM;
    }

    /**
     * getSiteAddress goes through getDisplayName, while setSiteAddress writes alias. After
     * setSiteAddress("") the getter returns serverAddressForApi, not the empty string.
     */
    public String getSiteAddress() {
        return getDisplayName();
    }

    public void setSiteAddress(String siteAddress) {
        this.alias = siteAddress;
    }

    /**
     * getExtras and setExtras read and replace the JSON string that applyPublicConfig builds.
     * getExtras returns null where getPublicConfig would return "".
     */
    public String getExtras() {
        return publicConfig;
    }

    public void setExtras(String extras) {
        this.publicConfig = extras;
    }

    public int getLoginPluginId() {
        return loginPluginId;
    }

    public int getAccountSafePluginId() {
        return accountSafePluginId;
    }

    public String getIdPubkBase64() {
        return siteIdPubkBase64;
    }

    public void setIdPubkBase64(String idPubkBase64) {
        this.siteIdPubkBase64 = idPubkBase64;
    }

    /**
     * The key as PEM text; siteIdPubkBase64 holds the Base64 of this text.
     */
    public String getSitePubkPem() {
        return Base64Util.decode(getSiteIdPubkBase642());
    }

    public void setSitePubkPem(String sitePubkPem) {
        // setSitePubkPem and setIdPubkBase64 write the same field: one encodes PEM text, the other
        // takes text that is already encoded. Neither recomputes siteId.
        this.siteIdPubkBase64 = Base64Util.encode(sitePubkPem);
    }

    /**
     * getIsMute, isMute, setIsMute, setMute and setSiteMute all use the selected field. A site's
     * mute state and its selected state are therefore one stored value, in memory and in the
     * Parcel.
     */
    public boolean getIsMute() {
        return selected;
    }

    public void setIsMute(boolean isMute) {
        this.selected = isMute;
    }

    public boolean isMute() {
        return selected;
    }

    public void setMute(boolean mute) {
        this.selected = mute;
    }

    public void setSiteMute(boolean mute) {
        this.selected = mute;
    }

    /**
     * The user id for this site is kept in extraConfig. getUserId and getSiteUserId return "" when
     * it is unset, and SiteGroup.isCurrentUserAdmin and SiteGroupMessage.createUnsent read the
     * same value through getExtraConfig.
     */
    public String getUserId() {
        return getExtraConfig();
    }

    public void setUserId(String userId) {
        this.extraConfig = userId;
    }

    public String getSiteUserId() {
        return getExtraConfig();
    }

    public void setSiteUserId(String siteUserId) {
        this.extraConfig = siteUserId;
    }

    /**
     * The session id is kept in remark. getSessionId returns it raw and possibly null, while
     * getSiteSessionId maps null to "".
     */
    public String getSessionId() {
        return remark;
    }

    public void setSessionId(String sessionId) {
        this.remark = sessionId;
    }

    public String getSiteSessionId() {
        return getRemark();
    }

    public void setSiteSessionId(String siteSessionId) {
        this.remark = siteSessionId;
    }

    /**
     * updateTime and lastSyncTime are one field, so setUpdateTime also changes getLastSyncTime.
     */
    public long getUpdateTime() {
        return lastSyncTime;
    }

    public void setUpdateTime(long updateTime) {
        this.lastSyncTime = updateTime;
    }

    /**
     * Returns version raw; getVersion2 is the form that maps null to "".
     */
    public String getSiteVersion() {
        return version;
    }

    public void setSiteVersion(String siteVersion) {
        this.version = siteVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void updateSiteConfig(ApiSiteConfig.ApiSiteConfigResponse config) {
        applyConfig(config);
    }
}
