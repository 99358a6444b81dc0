/*
 * Holds what is needed to find one image, either a local file or path or a file id with its site
 * and message context, plus display flags. From these it derives the file to read and the key to
 * cache under. getCacheKey goes through getLocalFile, so a set file or an absolute url gives a
 * path key, and anything else gives a key built from the site address and the url.
 */
package com.pelravan.zaly.image;

import com.pelravan.zaly.db.model.Site;

import java.io.File;

/**
 * 一张图片的来源与显示方式：本地文件，或站点上的文件 id（经站点的 api.file.download 取得）。
 * 可直接交给 Glide 作为 model（加载器在 ImageLoader 里注册）。
 */
public class ImageOptions {

    private String url;
    private File file;
    private Site site;
    /**
     * Three setters write this one field (setMessageId, setMsgId and setKey), so whichever is
     * called last wins.
     */
    private String messageId;
    private boolean rounded;
    /**
     * Starts true, so caching stays on unless a caller turns it off.
     */
    private boolean cacheEnabled = true;
    private boolean groupMessage;

    public ImageOptions() {
    }

    public ImageOptions(String url, Site site) {
        this.url = url;
        this.site = site;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgId(String msgId) {
        setMessageId(msgId);
    }

    public void setKey(String key) {
        setMessageId(key);
    }

    public boolean isRounded() {
        return rounded;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isGroupMessage() {
        return groupMessage;
    }

    public void setGroupMessage(boolean groupMessage) {
        this.groupMessage = groupMessage;
    }

    /**
     * 本地文件优先；url 为本地路径时也按文件读
     */
    public File getLocalFile() {
        if (file != null) {
            return file;
        }
        // Only a url beginning with "/" counts as a local path: "/sdcard/a.jpg" becomes a File,
        // while a file id such as "abc" falls through to null.
        if (url != null && url.startsWith("/")) {
            return new File(url);
        }
        return null;
    }

    /**
     * 缓存键：本地路径，或站点地址 + 文件 id
     */
    public String getCacheKey() {
        // Because this goes through getLocalFile, a set file wins over the url, and two options
        // naming the same path share one key.
        File local = getLocalFile();
        if (local != null) {
            return local.getAbsolutePath();
        }
        // For example, url "f1" on a site whose API address is A gives the key "A#f1".
        return (site == null ? "" : site.getServerAddressForApi2()) + "#" + url;
    }
}
