/*
 * Wraps a site user for the contact list with a top flag, and derives the letter heading the user
 * is grouped under.
 */
package com.pelravan.zaly.bean;

import com.pelravan.zaly.db.model.SiteUser;
import com.pelravan.zaly.widget.SuspensionItem;

import java.util.Locale;

/**
 * 通讯录的一项，按昵称拼音首字母分组，非字母归入 "#"。
 */
public class ContactBean implements SuspensionItem {
    private SiteUser siteUser;
    /**
     * Stored for callers; the heading logic does not read it.
     */
    private boolean top;

    public SiteUser getSiteUser() {
        return siteUser;
    }

    public void setSiteUser(SiteUser siteUser) {
        this.siteUser = siteUser;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        String latin = siteUser == null ? "" : siteUser.getNicknameInLatin();
        // Only an ASCII letter qualifies. 'zhang' gives 'Z', while '3abc', an empty name or a
        // first letter at code point 128 or above gives '#'. A null siteUser counts as an empty
        // name.
        if (latin.length() > 0 && Character.isLetter(latin.charAt(0)) && latin.charAt(0) < 128) {
            return latin.substring(0, 1).toUpperCase(Locale.US);
        }
        return "#";
    }
}
