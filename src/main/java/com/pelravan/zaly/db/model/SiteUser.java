/*
 * Holds one user of a site, built from a protobuf public profile, from all fields at once, or
 * field by field. The display name falls back to the login name when no nickname is set. The
 * object is Parcelable, but only eleven fields travel in the parcel; the custom profile JSON is
 * left out. A few alias accessors at the end reuse existing fields under other names.
 */
package com.pelravan.zaly.db.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelravan.zaly.util.ProtoJsonUtils;
import com.alibaba.fastjson.JSON;
import com.google.protobuf.AbstractMessage;
import com.bralavex.proto.core.User;

import java.util.ArrayList;
import java.util.List;

public class SiteUser implements Parcelable {

    private Long id;
    private Long siteId;
    private String userId;
    private String loginName;
    private String nickname;
    private String avatar;
    private String realNickname;
    private String nicknameInLatin;
    private int availableType;
    private int relation;
    private boolean mute;
    private String customProfiles;

    /**
     * Each custom profile is first converted to JSON on its own, and the list of those strings is
     * then serialized again. customProfiles therefore holds a JSON array of strings, each itself
     * JSON. An empty list gives "[]". siteId, relation and mute stay unset.
     */
    public SiteUser(User.PublicUserProfile msg, List<User.CustomUserProfile> customMsgList) {
        this.avatar = msg.getAvatar();
        this.nickname = msg.getNickname();
        this.realNickname = msg.getRealNickname();
        this.userId = msg.getUserId();
        this.loginName = msg.getLoginName();
        // The availability enum is stored as its protobuf number.
        this.availableType = msg.getAvailableType().getNumber();
        this.nicknameInLatin = msg.getNicknameInLatin();
        List<String> customList = new ArrayList<>();
        for (User.CustomUserProfile msgCustom : customMsgList) {
            customList.add(ProtoJsonUtils.toJson((AbstractMessage) msgCustom));
        }
        this.customProfiles = JSON.toJSONString(customList);
    }

    /**
     * Same copy as the other profile constructor but leaves customProfiles null, along with
     * siteId, relation and mute.
     */
    public SiteUser(User.PublicUserProfile msg) {
        this.avatar = msg.getAvatar();
        this.nickname = msg.getNickname();
        this.realNickname = msg.getRealNickname();
        this.userId = msg.getUserId();
        this.loginName = msg.getLoginName();
        this.availableType = msg.getAvailableType().getNumber();
        this.nicknameInLatin = msg.getNicknameInLatin();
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickname() {
        // A null or empty nickname falls back to loginName, which may itself be null; for example
        // nickname "" with login name "user01" returns "user01".
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return loginName;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealNickname() {
        return realNickname;
    }

    public void setRealNickname(String realNickname) {
        this.realNickname = realNickname;
    }

    public int getAvailableType() {
        return availableType;
    }

    public void setAvailableType(int availableType) {
        this.availableType = availableType;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public String getNicknameInLatin() {
        // Null and empty both read as "".
        return TextUtils.isEmpty(nicknameInLatin) ? "" : nicknameInLatin;
    }

    public void setNicknameInLatin(String nicknameInLatin) {
        this.nicknameInLatin = nicknameInLatin;
    }

    public SiteUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eleven fields in a fixed order that SiteUser(Parcel) must read back identically;
        // writeValue keeps a null id or siteId. customProfiles is not written, so an object
        // rebuilt from the parcel has it null.
        dest.writeValue(this.id);
        dest.writeValue(this.siteId);
        dest.writeString(this.userId);
        dest.writeString(this.loginName);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.realNickname);
        dest.writeString(this.nicknameInLatin);
        dest.writeInt(this.availableType);
        dest.writeInt(this.relation);
        // mute travels as a byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.mute ? (byte) 1 : (byte) 0);
    }

    public String getCustomProfiles() {
        return customProfiles;
    }

    public void setCustomProfiles(String customProfiles) {
        this.customProfiles = customProfiles;
    }

    protected SiteUser(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.siteId = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = in.readString();
        this.loginName = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.realNickname = in.readString();
        this.nicknameInLatin = in.readString();
        this.availableType = in.readInt();
        this.relation = in.readInt();
        this.mute = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SiteUser> CREATOR = new Parcelable.Creator<SiteUser>() {
        @Override
        public SiteUser createFromParcel(Parcel source) {
            return new SiteUser(source);
        }

        @Override
        public SiteUser[] newArray(int size) {
            return new SiteUser[size];
        }
    };
    /**
     * Stores each argument as given, customProfiles included, with no null checks.
     */
    public SiteUser(Long id, Long siteId, String userId, String loginName, String nickname, String avatar, String realNickname, String nicknameInLatin, int availableType, int relation, boolean mute, String customProfiles) {
        this.id = id;
        this.siteId = siteId;
        this.userId = userId;
        this.loginName = loginName;
        this.nickname = nickname;
        this.avatar = avatar;
        this.realNickname = realNickname;
        this.nicknameInLatin = nicknameInLatin;
        this.availableType = availableType;
        this.relation = relation;
        this.mute = mute;
        this.customProfiles = customProfiles;
    }

    // Names used by the repository and the screens for the fields above

    public boolean getLocalState() {
        // Returns the mute flag; setLocalState writes the same field, so the two names change one
        // value.
        return mute;
    }

    public void setLocalState(boolean localState) {
        this.mute = localState;
    }

    /**
     * Returns the raw customProfiles string, which is null when built from a parcel or from the
     * profile-only constructor.
     */
    public String getCustomProfileJson() {
        return customProfiles;
    }

    public String getUserName() {
        // Goes through getNickname, so it shares the fallback to the login name.
        return getNickname();
    }
}
