/*
 * Plain holder for one site entry: an id, five strings and two flags, filled by a constructor or
 * by setters. Each string getter turns null into an empty string, while getId can still return
 * null. A second group of setters near the end writes into the same seven fields, so whatever they
 * store is read back through the ordinary getters and flag methods.
 */
package com.pelravan.zaly.db.model;

public class SiteInfo {
    private Long id;
    private String title;
    private String url;
    private String logo;
    private String summary;
    private String host;
    private boolean enabled;
    private boolean pinned;

    public SiteInfo(Long id, String title, String url, String logo, String summary, String host, boolean enabled, boolean pinned) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.logo = logo;
        this.summary = summary;
        this.host = host;
        this.enabled = enabled;
        this.pinned = pinned;
    }

    /**
     * Leaves every string null and both flags false; the getters then report the strings as empty.
     */
    public SiteInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        // Null reads as "" here, and likewise in the url, logo, summary and host getters.
        return null == title ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return null == logo ? "" : logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSummary() {
        return null == summary ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHost() {
        return null == host ? "" : host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPinned() {
        return pinned;
    }

    // Setters of the pending-logout record (SiteTaskRepository), mapped by position

    public void setCode(String code) {
        // The code lands in title, so getTitle returns it, and a later setTitle call overwrites
        // it; each setter below shares one field in the same way.
        this.title = code;
    }

    public void setIdPubkBase64(String idPubkBase64) {
        this.url = idPubkBase64;
    }

    public void setServerAddressForApi(String serverAddressForApi) {
        this.logo = serverAddressForApi;
    }

    public void setUserId(String userId) {
        this.summary = userId;
    }

    public void setSessionId(String sessionId) {
        this.host = sessionId;
    }

    public void setAddSuccess(boolean addSuccess) {
        // Read back through isEnabled.
        this.enabled = addSuccess;
    }

    public void setUnread(boolean unread) {
        // Read back through isPinned.
        this.pinned = unread;
    }
}
