/*
 * One profile row: its kind, text or image, and the custom profile entry it displays.
 */
package com.pelravan.zaly.bean;

import com.bralavex.proto.core.User;

/**
 * 个人资料的一行；ItemType 的序号即列表的 view type
 */
public class UserSelfData {

    /**
     * Order matters: adding or moving a constant changes the ordinal() of every constant after it.
     */
    public enum ItemType {
        Text, Image
    }

    private ItemType type;
    private User.CustomUserProfile profile;

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public User.CustomUserProfile getProfile() {
        return profile;
    }

    public void setProfile(User.CustomUserProfile profile) {
        this.profile = profile;
    }
}
