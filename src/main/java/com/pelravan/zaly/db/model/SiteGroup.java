/*
 * SiteGroup is the local record of one group on a site: its profile text, flags and join
 * permission, plus the admin and speaker user ids kept as JSON arrays of strings. Three
 * constructors build it from profile, update and create responses, and applyUpdate refreshes an
 * existing object from an update response. Each of these puts the owner and the admins into
 * adminsJson and the speakers into speakersJson. isAdmin parses adminsJson back, and
 * isCurrentUserAdmin finds the current user through the current Site's extraConfig. Parcel write
 * and read share one field order, and alias accessors at the end map other names onto the same
 * fields.
 */
package com.pelravan.zaly.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.db.dao.SiteManager;
import com.alibaba.fastjson.JSON;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiGroupCreate;
import com.bralavex.proto.site.ApiGroupProfile;
import com.bralavex.proto.site.ApiGroupUpdate;

import java.util.ArrayList;
import java.util.List;

public class SiteGroup implements Parcelable {
    /**
     *主键id
     */
    private Long rowId;
    //site的id
    private Long siteRowId;
    /**
     *群id
     */
    private String groupId;
    /**
     *群名称
     */
    private String name;// 群展示名称
    /**
     *昵称拼音
     */
    private String nameInLatin;
    /**
     *头像
     */
    private String avatar;// 头像
    /**
     *描述
     */
    private String description; //公告
    /**
     *描述类型
     */
    private int descriptionType; // 描述公告类型 
    /**
     *是否允许游客可读
     */
    private boolean guestReadable;
    /**
     *是否允许添加好友
     */
    private boolean canAddFriend; //是否自己允许群里增加好友
    /**
     *群类型
     */
    private int groupType;//群类型
    /**
     *可在群里面讲话的成员
     */
    private String speakersJson; //群可以发言人
    /**
     *管理员列表
     */
    private String adminsJson; // 群管理员
    /**
     * Set only by the profile-response constructor, the full constructor, the Parcel constructor
     * and setMemberType. The update and create constructors leave it at 0, and applyUpdate keeps
     * its current value.
     */
    private int memberType;
    /**
     * Taken from the response's creation time and never changed locally except through
     * setTimeCreate.
     */
    private long timeCreate; // 创建群时间
    /**
     * Also backs getLocalSettings and setLocalSettings. The create-response constructor does not
     * set it, so a group built from a create response starts with mute false.
     */
    private boolean mute;
    /**
     * 加群方式
     */
    private int permissionJoin; // 加群方式 


    /**
     * Copies the profile fields from the nested profile message. rowId, siteRowId and groupType
     * are not set here and stay null or 0 until assigned separately.
     */
    public SiteGroup(ApiGroupProfile.ApiGroupProfileResponse profile) {
        this.groupId = profile.getProfile().getId();
        this.mute = profile.getIsMute();
        //群名称
        this.name = profile.getProfile().getName();
        this.nameInLatin = profile.getProfile().getNameInLatin();
        //群头像
        this.avatar = profile.getProfile().getAvatar();
        //群描述
        this.description = profile.getProfile().getDescription().getBody();
        // getTypeValue stores the description type as its raw number, so a value without a
        // matching enum constant is kept as it arrived.
        this.descriptionType = profile.getProfile().getDescription().getTypeValue();
        //游客可读消息
        this.guestReadable = profile.getProfile().getCanGuestReadMessage();
        // 群创建时间
        this.timeCreate = profile.getProfile().getTimeCreate();
        // Stores the join permission's number; the create path reaches the same number through
        // getPermissionJoinValue.
        this.permissionJoin = profile.getProfile().getPermissionJoin().getNumber();
        this.memberType = profile.getMemberTypeValue();
        // 是否允许群成员添加好友
        this.canAddFriend = profile.getProfile().getCanAddFriend();
        //群管理员
        List<String> adminList = new ArrayList<>();
        // The owner's id goes first, followed by each admin in response order. For example, owner
        // "a" with admins ["b","c"] gives adminsJson ["a","b","c"], so isAdmin also reports the
        // owner as an admin.
        adminList.add(profile.getProfile().getOwner().getUserId());
        for (User.PublicUserProfile admin : profile.getProfile().getAdminsList()) {
            adminList.add(admin.getUserId());
        }
        this.adminsJson = JSON.toJSONString(adminList);
        // 可在群中发言的用户
        List<String> speakersList = new ArrayList<>();
        for (User.PublicUserProfile speaker : profile.getProfile().getSpeakersList()) {
            speakersList.add(speaker.getUserId());
        }
        // speakersJson is rebuilt from scratch on every build, and an empty speaker list
        // serializes as [].
        this.speakersJson = JSON.toJSONString(speakersList);
    }

    /**
     * Same mapping as the profile constructor, except that memberType is not read and stays 0.
     */
    public SiteGroup(ApiGroupUpdate.ApiGroupUpdateResponse response) {
        this.groupId = response.getProfile().getId();
        this.mute = response.getIsMute();
        //群名称
        this.name = response.getProfile().getName();
        this.nameInLatin = response.getProfile().getNameInLatin();
        //群头像
        this.avatar = response.getProfile().getAvatar();
        //群描述
        this.description = response.getProfile().getDescription().getBody();
        this.descriptionType = response.getProfile().getDescription().getTypeValue();
        //游客可读消息
        this.guestReadable = response.getProfile().getCanGuestReadMessage();
        // 群创建时间
        this.timeCreate = response.getProfile().getTimeCreate();
        this.permissionJoin = response.getProfile().getPermissionJoin().getNumber();
        // 是否允许群成员添加好友
        this.canAddFriend = response.getProfile().getCanAddFriend();
        //群管理员
        List<String> adminList = new ArrayList<>();
        adminList.add(response.getProfile().getOwner().getUserId());
        for (User.PublicUserProfile admin : response.getProfile().getAdminsList()) {
            adminList.add(admin.getUserId());
        }
        this.adminsJson = JSON.toJSONString(adminList);
        // 可在群中发言的用户
        List<String> speakersList = new ArrayList<>();
        for (User.PublicUserProfile speaker : response.getProfile().getSpeakersList()) {
            speakersList.add(speaker.getUserId());
        }
        this.speakersJson = JSON.toJSONString(speakersList);
    }

    /**
     * The create response nests the group profile one level deeper, while the owner, admins and
     * speakers sit on the outer profile. mute and memberType are not read.
     */
    public SiteGroup(ApiGroupCreate.ApiGroupCreateResponse response) {
        this.groupId = response.getProfile().getProfile().getId();
        //群名称
        this.name = response.getProfile().getProfile().getName();
        this.nameInLatin = response.getProfile().getProfile().getNameInLatin();
        //群头像
        this.avatar = response.getProfile().getProfile().getAvatar();
        //群描述
        this.description = response.getProfile().getProfile().getDescription().getBody();
        this.descriptionType = response.getProfile().getProfile().getDescription().getTypeValue();
        //游客可读消息
        this.guestReadable = response.getProfile().getProfile().getCanGuestReadMessage();
        // 群创建时间
        this.timeCreate = response.getProfile().getProfile().getTimeCreate();
        this.permissionJoin = response.getProfile().getProfile().getPermissionJoinValue();
        // 是否允许群成员添加好友
        this.canAddFriend = response.getProfile().getProfile().getCanAddFriend();
        //群管理员
        List<String> adminList = new ArrayList<>();
        adminList.add(response.getProfile().getOwner().getUserId());
        for (User.PublicUserProfile admin : response.getProfile().getAdminsList()) {
            adminList.add(admin.getUserId());
        }
        this.adminsJson = JSON.toJSONString(adminList);
        // 可在群中发言的用户
        List<String> speakersList = new ArrayList<>();
        for (User.PublicUserProfile speaker : response.getProfile().getSpeakersList()) {
            speakersList.add(speaker.getUserId());
        }
        this.speakersJson = JSON.toJSONString(speakersList);
    }

    /**
     * Overwrites the server-side fields of an existing record in place. rowId, siteRowId,
     * groupType and memberType keep their local values, while groupId and mute are reassigned from
     * the response.
     */
    public void applyUpdate(ApiGroupUpdate.ApiGroupUpdateResponse profile) {
        this.groupId = profile.getProfile().getId();
        this.mute = profile.getIsMute();
        //群名称
        this.name = profile.getProfile().getName();
        this.nameInLatin = profile.getProfile().getNameInLatin();
        //群头像
        this.avatar = profile.getProfile().getAvatar();
        //群描述
        this.description = profile.getProfile().getDescription().getBody();
        this.descriptionType = profile.getProfile().getDescription().getTypeValue();
        //游客可读消息
        this.guestReadable = profile.getProfile().getCanGuestReadMessage();
        // 群创建时间
        this.timeCreate = profile.getProfile().getTimeCreate();
        this.permissionJoin = profile.getProfile().getPermissionJoin().getNumber();
        // 是否允许群成员添加好友
        this.canAddFriend = profile.getProfile().getCanAddFriend();
        //群管理员
        List<String> adminList = new ArrayList<>();
        adminList.add(profile.getProfile().getOwner().getUserId());
        for (User.PublicUserProfile admin : profile.getProfile().getAdminsList()) {
            adminList.add(admin.getUserId());
        }
        this.adminsJson = JSON.toJSONString(adminList);

        // 可在群中发言的用户
        List<String> speakersList = new ArrayList<>();
        for (User.PublicUserProfile speaker : profile.getProfile().getSpeakersList()) {
            speakersList.add(speaker.getUserId());
        }
        this.speakersJson = JSON.toJSONString(speakersList);
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getPermissionJoin2() {
        return permissionJoin;
    }

    public void setPermissionJoin(int permissionJoin) {
        this.permissionJoin = permissionJoin;
    }

    public boolean isMute() {
        return mute;
    }


    public int getDescriptionType() {
        return descriptionType;
    }

    public void setDescriptionType(int descriptionType) {
        this.descriptionType = descriptionType;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }


    public Long getSiteRowId() {
        return siteRowId;
    }

    public void setSiteRowId(Long siteRowId) {
        this.siteRowId = siteRowId;
    }

    /**
     * The String getters of this class map null to "", so callers can use their results without a
     * null check.
     */
    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName3() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameInLatin2() {
        return nameInLatin == null ? "" : nameInLatin;
    }

    public void setNameInLatin(String nameInLatin) {
        this.nameInLatin = nameInLatin;
    }

    public String getAvatar2() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription2() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuestReadable(boolean guestReadable) {
        this.guestReadable = guestReadable;
    }

    public String getSpeakersJson() {
        return speakersJson == null ? "" : speakersJson;
    }

    public void setSpeakersJson(String speakersJson) {
        this.speakersJson = speakersJson;
    }

    public long getTimeCreate2() {
        return timeCreate;
    }

    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public boolean isGuestReadable() {
        return guestReadable;
    }

    /**
     * Returns the same field as isMute.
     */
    public boolean isMuteFlag() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getAdminsJson() {
        return adminsJson == null ? "" : adminsJson;
    }

    public void setAdminsJson(String adminsJson) {
        this.adminsJson = adminsJson;
    }

    public boolean isCanAddFriend() {
        return canAddFriend;
    }

    public void setCanAddFriend(boolean canAddFriend) {
        this.canAddFriend = canAddFriend;
    }

    /**
     * 是否当前用户管理员
     *
     * @return
     */
    public boolean isCurrentUserAdmin() {
        // Looks up the site for the app's current site key, then checks that site's extraConfig,
        // which holds the user id, against adminsJson.
        Site site = SiteManager.getSite(DuckChatApp.getInstance().getCurrentSiteKey());
        return isAdmin(site.getExtraConfig());
    }

    public boolean isAdmin(String userId) {
        try {
            // adminsJson is parsed on each call. An unparsable string, or one that yields no list,
            // throws inside the try and is reported as false. For example, ["a","b"] gives true
            // for "b" and false for "x".
            List<String> jsonArray = JSON.parseArray(adminsJson, String.class);
            if (jsonArray.contains(userId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // rowId and siteRowId use writeValue so that nulls survive. All 17 writes must stay in the
        // same order the Parcel constructor reads them.
        dest.writeValue(this.rowId);
        dest.writeValue(this.siteRowId);
        dest.writeString(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.nameInLatin);
        dest.writeString(this.avatar);
        dest.writeString(this.description);
        dest.writeInt(this.descriptionType);
        dest.writeByte(this.guestReadable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canAddFriend ? (byte) 1 : (byte) 0);
        dest.writeInt(this.groupType);
        dest.writeString(this.speakersJson);
        dest.writeString(this.adminsJson);
        dest.writeInt(this.memberType);
        dest.writeLong(this.timeCreate);
        dest.writeByte(this.mute ? (byte) 1 : (byte) 0);
        dest.writeInt(this.permissionJoin);
    }

    public SiteGroup() {
    }

    protected SiteGroup(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote, with readValue restoring the two
        // boxed ids including null.
        this.rowId = (Long) in.readValue(Long.class.getClassLoader());
        this.siteRowId = (Long) in.readValue(Long.class.getClassLoader());
        this.groupId = in.readString();
        this.name = in.readString();
        this.nameInLatin = in.readString();
        this.avatar = in.readString();
        this.description = in.readString();
        this.descriptionType = in.readInt();
        this.guestReadable = in.readByte() != 0;
        this.canAddFriend = in.readByte() != 0;
        this.groupType = in.readInt();
        this.speakersJson = in.readString();
        this.adminsJson = in.readString();
        this.memberType = in.readInt();
        this.timeCreate = in.readLong();
        this.mute = in.readByte() != 0;
        this.permissionJoin = in.readInt();
    }

    /**
     * Takes every field in the Parcel order and assigns each one directly, without the JSON
     * rebuild that the response constructors perform.
     */
    public SiteGroup(Long rowId, Long siteRowId, String groupId, String name, String nameInLatin, String avatar, String description, int descriptionType, boolean guestReadable, boolean canAddFriend, int groupType, String speakersJson, String adminsJson, int memberType, long timeCreate, boolean mute, int permissionJoin) {
        this.rowId = rowId;
        this.siteRowId = siteRowId;
        this.groupId = groupId;
        this.name = name;
        this.nameInLatin = nameInLatin;
        this.avatar = avatar;
        this.description = description;
        this.descriptionType = descriptionType;
        this.guestReadable = guestReadable;
        this.canAddFriend = canAddFriend;
        this.groupType = groupType;
        this.speakersJson = speakersJson;
        this.adminsJson = adminsJson;
        this.memberType = memberType;
        this.timeCreate = timeCreate;
        this.mute = mute;
        this.permissionJoin = permissionJoin;
    }

    /**
     * Android finds this field by name to rebuild SiteGroup objects from a Parcel, so it has to
     * stay public static final and be named CREATOR.
     */
    public static final Creator<SiteGroup> CREATOR = new Creator<SiteGroup>() {
        @Override
        public SiteGroup createFromParcel(Parcel source) {
            return new SiteGroup(source);
        }

        @Override
        public SiteGroup[] newArray(int size) {
            return new SiteGroup[size];
        }
    };

    // Names used by the managers, presenters and adapters for the fields above

    public Long getId() {
        return rowId;
    }

    public void setId(Long id) {
        this.rowId = id;
    }

    /**
     * Takes the site's row id and writes siteRowId, the same as setSiteRowId.
     */
    public void setSiteId(Long siteRowId) {
        this.siteRowId = siteRowId;
    }

    /**
     * -1 left the group, -2 group dissolved (stored in groupType)
     */
    public void setStatus(int status) {
        // Shares the field with setGroupType, so after setStatus(-1) getGroupType returns -1.
        this.groupType = status;
    }

    /**
     * getLocalSettings and setLocalSettings read and write the mute flag.
     */
    public boolean getLocalSettings() {
        return mute;
    }

    public void setLocalSettings(boolean localSettings) {
        this.mute = localSettings;
    }

    public String getGroupName() {
        return getName3();
    }

    public String getGroupAvatar() {
        return getAvatar2();
    }

    /**
     * Writes the same field as setSpeakersJson.
     */
    public void setSpeakers(String speakersJson) {
        this.speakersJson = speakersJson;
    }
}
