/*
 * Describes one plugin of a site, built from a full or a simple protobuf plugin profile, or from
 * all its fields at once. Its string getters return an empty string instead of null. It can be
 * passed in an Android Parcel, writing and reading its thirteen fields in one fixed order. The
 * version field also serves as the usage type through a second pair of accessors.
 */
package com.pelravan.zaly.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralavex.proto.core.Plugin;

public class SitePlugin implements Parcelable {

    private Long id;
    private Long siteId;
    private int version;
    private int pluginId;
    private String name;
    private String logo;
    private int order;
    private String landingPageUrl;
    private boolean landingPageWithProxy;
    private int loadingType;
    private int permissionType;
    private String userSessionId;
    private String adminPageUrl;
    /**
     * Copies every profile field except version, which stays 0, and takes siteId from the site's
     * row id; id stays null until set.
     */
    public SitePlugin(Plugin.PluginProfile msg, Site site) {
        this.landingPageUrl = msg.getLandingPageUrl();
        this.landingPageWithProxy = msg.getLandingPageWithProxy();
        this.loadingType = msg.getLoadingTypeValue();
        this.permissionType = msg.getPermissionTypeValue();
        this.pluginId = msg.getId();
        this.logo = msg.getLogo();
        this.name = msg.getName();
        this.order = msg.getOrder();
        this.siteId = site.getRowId();
        this.adminPageUrl = msg.getAdminPageUrl();
        this.userSessionId = msg.getUserSessionId();
    }

    /**
     * Same copy without a site: siteId becomes 0L rather than null, so getSiteId does not return
     * null for an object built here.
     */
    public SitePlugin(Plugin.PluginProfile msg) {
        this.landingPageUrl = msg.getLandingPageUrl();
        this.landingPageWithProxy = msg.getLandingPageWithProxy();
        this.loadingType = msg.getLoadingTypeValue();
        this.permissionType = msg.getPermissionTypeValue();
        this.pluginId = msg.getId();
        this.logo = msg.getLogo();
        this.name = msg.getName();
        this.order = msg.getOrder();
        this.adminPageUrl = msg.getAdminPageUrl();
        this.siteId = 0L;
        this.userSessionId = msg.getUserSessionId();
    }

    /**
     * Copies only landing page URL, proxy flag, loading type and plugin id; name, logo, user
     * session id and admin page URL stay null and read as empty strings, while order and
     * permission type stay 0.
     */
    public SitePlugin(Plugin.SimplePluginProfile msgSimple, Site site) {
        this.landingPageUrl = msgSimple.getLandingPageUrl();
        this.landingPageWithProxy = msgSimple.getLandingPageWithProxy();
        this.loadingType = msgSimple.getLoadingTypeValue();
        this.pluginId = msgSimple.getId();
        this.siteId = site.getRowId();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSiteId() {
        return siteId;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public String getName() {
        return (name == null) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return (logo == null) ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLandingPageUrl() {
        return (landingPageUrl == null) ? "" : landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setLandingPageWithProxy(boolean landingPageWithProxy) {
        this.landingPageWithProxy = landingPageWithProxy;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    public String getUserSessionId() {
        return (userSessionId == null) ? "" : userSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public String getAdminPageUrl() {
        return (adminPageUrl == null) ? "" : adminPageUrl;
    }

    public void setAdminPageUrl(String adminPageUrl) {
        this.adminPageUrl = adminPageUrl;
    }

    public SitePlugin() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long fields so a null id or siteId survives the trip, where
        // writeLong would need an unboxed value. The write order must stay identical to the read
        // order in SitePlugin(Parcel), field for field, or every later field is read into the
        // wrong place.
        dest.writeValue(this.id);
        dest.writeValue(this.siteId);
        dest.writeInt(this.version);
        dest.writeInt(this.pluginId);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeInt(this.order);
        dest.writeString(this.landingPageUrl);
        // The flag goes as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.landingPageWithProxy ? (byte) 1 : (byte) 0);
        dest.writeInt(this.loadingType);
        dest.writeInt(this.permissionType);
        dest.writeString(this.userSessionId);
        dest.writeString(this.adminPageUrl);
    }

    public boolean isLandingPageWithProxy() {
        return landingPageWithProxy;
    }

    protected SitePlugin(Parcel in) {
        // readValue returns the boxed Long or null, matching what writeValue stored.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.siteId = (Long) in.readValue(Long.class.getClassLoader());
        this.version = in.readInt();
        this.pluginId = in.readInt();
        this.name = in.readString();
        this.logo = in.readString();
        this.order = in.readInt();
        this.landingPageUrl = in.readString();
        this.landingPageWithProxy = in.readByte() != 0;
        this.loadingType = in.readInt();
        this.permissionType = in.readInt();
        this.userSessionId = in.readString();
        this.adminPageUrl = in.readString();
    }

    public static final Parcelable.Creator<SitePlugin> CREATOR = new Parcelable.Creator<SitePlugin>() {
        @Override
        public SitePlugin createFromParcel(Parcel source) {
            return new SitePlugin(source);
        }

        @Override
        public SitePlugin[] newArray(int size) {
            return new SitePlugin[size];
        }
    };
    /**
     * Stores each argument as given, nulls included; the null-to-empty rule applies only when
     * reading through the getters.
     */
    public SitePlugin(Long id, Long siteId, int version, int pluginId, String name, String logo, int order, String landingPageUrl, boolean landingPageWithProxy, int loadingType, int permissionType, String userSessionId, String adminPageUrl) {
        this.id = id;
        this.siteId = siteId;
        this.version = version;
        this.pluginId = pluginId;
        this.name = name;
        this.logo = logo;
        this.order = order;
        this.landingPageUrl = landingPageUrl;
        this.landingPageWithProxy = landingPageWithProxy;
        this.loadingType = loadingType;
        this.permissionType = permissionType;
        this.userSessionId = userSessionId;
        this.adminPageUrl = adminPageUrl;
    }

    /**
     * The plugin's usage type, kept in version.
     */
    public int getUsageType() {
        return version;
    }

    /**
     * Writes the same field as setVersion, so the later of the two calls wins; for example
     * setVersion(3) then setUsageType(1) leaves getVersion at 1.
     */
    public void setUsageType(int usageType) {
        this.version = usageType;
    }
}
