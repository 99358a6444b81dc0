package com.bralavex.proto.core;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class User {
    public static Descriptors.FileDescriptor getFileDescriptor() {
        return descriptor;
    }
    public static Descriptors.FileDescriptor getDescriptor() { return getFileDescriptor(); }
    private static Descriptors.FileDescriptor descriptor;
    static {
        String[] descriptorData = new String[]{"\n\u000fcore/user.proto\u0012\u0004core\"\u00ce\u0001\n\u0011PublicUserProfile\u0012\u000e\n\u0006userId\u0018\u0001 \u0001(\t\u0012\u0011\n\tloginName\u0018\u0002 \u0001(\t\u0012\u0010\n\bnickname\u0018\u0003 \u0001(\t\u0012\u0017\n\u000fnicknameInLatin\u0018\u0004 \u0001(\t\u0012\u000e\n\u0006avatar\u0018\u0005 \u0001(\t\u0012.\n\ravailableType\u0018\u0006 \u0001(\u000e2\u0017.core.UserAvailableType\u0012\u0014\n\frealNickname\u0018\u0007 \u0001(\t\u0012\u0015\n\rloginPluginId\u0018\b \u0001(\t\"O\n\u0011CustomUserProfile\u0012\u0011\n\tcustomKey\u0018\u0001 \u0001(\t\u0012\u0013\n\u000bcustomValue\u0018\u0002 \u0001(\t\u0012\u0012\n\ncustomName\u0018\u0003 \u0001(\t\"s\n\u000eAllUserProfile\u0012'\n\u0006public\u0018\u0001 \u0001(\u000b2\u0017.core.PublicUserProfile\u0012\u000f\n\u0007timeReg\u0018\u0002 \u0001(\u0003\u0012'\n\u0006custom\u0018\u0003 \u0003(\u000b2\u0017.core.CustomUserProfile\"N\n\u0010ApplyUserProfile\u0012'\n\u0006public\u0018\u0001 \u0001(\u000b2\u0017.core.PublicUserProfile\u0012\u0011\n\tgreetings\u0018\u0002 \u0001(\t\"\u00a0\u0001\n\u0011FriendUserProfile\u0012(\n\u0007profile\u0018\u0001 \u0001(\u000b2\u0017.core.PublicUserProfile\u0012\f\n\u0004mute\u0018\u0002 \u0001(\b\u0012*\n\brelation\u0018\u0003 \u0001(\u000e2\u0018.core.FriendRelationType\u0012'\n\u0006custom\u0018\u0004 \u0003(\u000b2\u0017.core.CustomUserProfile*x\n\u0011UserAvailableType\u0012\u0018\n\u0014UserAvailableInvalid\u0010\u0000\u0012\u0017\n\u0013UserAvailableNormal\u0010\u0001\u0012\u0018\n\u0014UserAvailableBlocked\u0010\u0002\u0012\u0016\n\u0012UserAvailableGuest\u0010\u0003*\u008b\u0001\n\u0012FriendRelationType\u0012\u0019\n\u0015FriendRelationInvalid\u0010\u0000\u0012\u0018\n\u0014FriendRelationFollow\u0010\u0001\u0012 \n\u001cFriendRelationFollowForGroup\u0010\u0002\u0012\u001e\n\u001aFriendRelationFollowForWeb\u0010\u0003BX\n\u0013com.zaly.proto.coreZ/code.example/messenger/relay-servers/proto/core\u00ca\u0002\u000fZaly\\Proto\\Coreb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner(){
                public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                    descriptor = root;
                    return null;
                }
            };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {}, assigner);
        publicUserProfileDescriptor = getFileDescriptor().getMessageTypes().get(0);
        publicUserProfileAccessorTable = new GeneratedMessageV3.FieldAccessorTable(User.publicUserProfileDescriptor, new String[]{"UserId", "LoginName", "Nickname", "NicknameInLatin", "Avatar", "AvailableType", "RealNickname", "LoginPluginId"});

        customUserProfileDescriptor = getFileDescriptor().getMessageTypes().get(1);
        customUserProfileAccessorTable = new GeneratedMessageV3.FieldAccessorTable(User.customUserProfileDescriptor, new String[]{"CustomKey", "CustomValue", "CustomName"});

        allUserProfileDescriptor = getFileDescriptor().getMessageTypes().get(2);
        allUserProfileAccessorTable = new GeneratedMessageV3.FieldAccessorTable(User.allUserProfileDescriptor, new String[]{"Public", "TimeReg", "Custom"});

        applyUserProfileDescriptor = getFileDescriptor().getMessageTypes().get(3);
        applyUserProfileAccessorTable = new GeneratedMessageV3.FieldAccessorTable(User.applyUserProfileDescriptor, new String[]{"Public", "Greetings"});

        friendUserProfileDescriptor = getFileDescriptor().getMessageTypes().get(4);
        friendUserProfileAccessorTable = new GeneratedMessageV3.FieldAccessorTable(User.friendUserProfileDescriptor, new String[]{"Profile", "Mute", "Relation", "Custom"});
    }

    public enum UserAvailableType
            implements ProtocolMessageEnum {
        UserAvailableInvalid(0),
        UserAvailableNormal(1),
        UserAvailableBlocked(2),
        UserAvailableGuest(3),
        UNRECOGNIZED(-1);

        public static final int UserAvailableInvalid_VALUE = 0;
        public static final int UserAvailableNormal_VALUE = 1;
        public static final int UserAvailableBlocked_VALUE = 2;
        public static final int UserAvailableGuest_VALUE = 3;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        @Deprecated
        public static UserAvailableType valueOf(int value) {
            return forNumber(value);
        }

        public static UserAvailableType forNumber(int value) {
            switch (value) {
                case 0:
                    return UserAvailableInvalid;
                case 1:
                    return UserAvailableNormal;
                case 2:
                    return UserAvailableBlocked;
                case 3:
                    return UserAvailableGuest;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<UserAvailableType> internalGetValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<
                UserAvailableType> internalValueMap =
                new Internal.EnumLiteMap<UserAvailableType>() {
                    public UserAvailableType findValueByNumber(int number) {
                        return UserAvailableType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return User.getFileDescriptor().getEnumTypes().get(0);
        }

        private static final UserAvailableType[] VALUES = values();

        public static UserAvailableType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private UserAvailableType(int value) {
            this.value = value;
        }
    }

    public enum FriendRelationType
            implements ProtocolMessageEnum {
        FriendRelationInvalid(0),
        FriendRelationFollow(1),
        FriendRelationFollowForGroup(2),
        FriendRelationFollowForWeb(3),
        UNRECOGNIZED(-1);

        public static final int FriendRelationInvalid_VALUE = 0;
        public static final int FriendRelationFollow_VALUE = 1;
        public static final int FriendRelationFollowForGroup_VALUE = 2;
        public static final int FriendRelationFollowForWeb_VALUE = 3;

        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        @Deprecated
        public static FriendRelationType valueOf(int value) {
            return forNumber(value);
        }

        public static FriendRelationType forNumber(int value) {
            switch (value) {
                case 0:
                    return FriendRelationInvalid;
                case 1:
                    return FriendRelationFollow;
                case 2:
                    return FriendRelationFollowForGroup;
                case 3:
                    return FriendRelationFollowForWeb;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<FriendRelationType> internalGetValueMap() {
            return internalValueMap;
        }

        private static final Internal.EnumLiteMap<
                FriendRelationType> internalValueMap =
                new Internal.EnumLiteMap<FriendRelationType>() {
                    public FriendRelationType findValueByNumber(int number) {
                        return FriendRelationType.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return User.getFileDescriptor().getEnumTypes().get(1);
        }

        private static final FriendRelationType[] VALUES = values();

        public static FriendRelationType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private FriendRelationType(int value) {
            this.value = value;
        }
    }

    public interface PublicUserProfileOrBuilder extends
            com.google.protobuf.MessageOrBuilder {
        String getUserId();

        ByteString
        getUserIdBytes();
        String getLoginName();

        ByteString
        getLoginNameBytes();
        String getNickname();

        ByteString
        getNicknameBytes();
        String getNicknameInLatin();

        ByteString
        getNicknameInLatinBytes();
        String getAvatar();

        ByteString
        getAvatarBytes();
        int getAvailableTypeValue();

        UserAvailableType getAvailableType();
        String getRealNickname();

        ByteString
        getRealNicknameBytes();
        String getLoginPluginId();

        ByteString
        getLoginPluginIdBytes();
    }

    public static final class PublicUserProfile extends
            GeneratedMessageV3 implements
            PublicUserProfileOrBuilder {
        private static final long serialVersionUID = 0L;

        private PublicUserProfile(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private PublicUserProfile() {
            userId_ = "";
            loginName_ = "";
            nickname_ = "";
            nicknameInLatin_ = "";
            avatar_ = "";
            availableType_ = 0;
            realNickname_ = "";
            loginPluginId_ = "";
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private PublicUserProfile(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            String s = input.readStringRequireUtf8();

                            userId_ = s;
                            break;
                        }
                        case 18: {
                            String s = input.readStringRequireUtf8();

                            loginName_ = s;
                            break;
                        }
                        case 26: {
                            String s = input.readStringRequireUtf8();

                            nickname_ = s;
                            break;
                        }
                        case 34: {
                            String s = input.readStringRequireUtf8();

                            nicknameInLatin_ = s;
                            break;
                        }
                        case 42: {
                            String s = input.readStringRequireUtf8();

                            avatar_ = s;
                            break;
                        }
                        case 48: {
                            int rawValue = input.readEnum();

                            availableType_ = rawValue;
                            break;
                        }
                        case 58: {
                            String s = input.readStringRequireUtf8();

                            realNickname_ = s;
                            break;
                        }
                        case 66: {
                            String s = input.readStringRequireUtf8();

                            loginPluginId_ = s;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return User.publicUserProfileDescriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return User.publicUserProfileAccessorTable
                    .ensureFieldAccessorsInitialized(
                            PublicUserProfile.class, PublicUserProfile.Builder.class);
        }

        public static final int USERID_FIELD_NUMBER = 1;
        private volatile Object userId_;

        public String getUserId() {
            Object ref = userId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                userId_ = s;
                return s;
            }
        }

        public ByteString
        getUserIdBytes() {
            Object ref = userId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                userId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int LOGINNAME_FIELD_NUMBER = 2;
        private volatile Object loginName_;

        public String getLoginName() {
            Object ref = loginName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                loginName_ = s;
                return s;
            }
        }

        public ByteString
        getLoginNameBytes() {
            Object ref = loginName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                loginName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int NICKNAME_FIELD_NUMBER = 3;
        private volatile Object nickname_;

        public String getNickname() {
            Object ref = nickname_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                nickname_ = s;
                return s;
            }
        }

        public ByteString
        getNicknameBytes() {
            Object ref = nickname_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                nickname_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int NICKNAMEINLATIN_FIELD_NUMBER = 4;
        private volatile Object nicknameInLatin_;

        public String getNicknameInLatin() {
            Object ref = nicknameInLatin_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                nicknameInLatin_ = s;
                return s;
            }
        }

        public ByteString
        getNicknameInLatinBytes() {
            Object ref = nicknameInLatin_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                nicknameInLatin_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int AVATAR_FIELD_NUMBER = 5;
        private volatile Object avatar_;

        public String getAvatar() {
            Object ref = avatar_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                avatar_ = s;
                return s;
            }
        }

        public ByteString
        getAvatarBytes() {
            Object ref = avatar_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                avatar_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int AVAILABLETYPE_FIELD_NUMBER = 6;
        private int availableType_;

        public int getAvailableTypeValue() {
            return availableType_;
        }

        public UserAvailableType getAvailableType() {
            UserAvailableType result = UserAvailableType.valueOf(availableType_);
            return result == null ? UserAvailableType.UNRECOGNIZED : result;
        }

        public static final int REALNICKNAME_FIELD_NUMBER = 7;
        private volatile Object realNickname_;

        public String getRealNickname() {
            Object ref = realNickname_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                realNickname_ = s;
                return s;
            }
        }

        public ByteString
        getRealNicknameBytes() {
            Object ref = realNickname_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                realNickname_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int LOGINPLUGINID_FIELD_NUMBER = 8;
        private volatile Object loginPluginId_;

        public String getLoginPluginId() {
            Object ref = loginPluginId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                loginPluginId_ = s;
                return s;
            }
        }

        public ByteString
        getLoginPluginIdBytes() {
            Object ref = loginPluginId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                loginPluginId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (!getUserIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, userId_);
            }
            if (!getLoginNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, loginName_);
            }
            if (!getNicknameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, nickname_);
            }
            if (!getNicknameInLatinBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, nicknameInLatin_);
            }
            if (!getAvatarBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, avatar_);
            }
            if (availableType_ != UserAvailableType.UserAvailableInvalid.getNumber()) {
                output.writeEnum(6, availableType_);
            }
            if (!getRealNicknameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 7, realNickname_);
            }
            if (!getLoginPluginIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 8, loginPluginId_);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!getUserIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, userId_);
            }
            if (!getLoginNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, loginName_);
            }
            if (!getNicknameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, nickname_);
            }
            if (!getNicknameInLatinBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(4, nicknameInLatin_);
            }
            if (!getAvatarBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(5, avatar_);
            }
            if (availableType_ != UserAvailableType.UserAvailableInvalid.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(6, availableType_);
            }
            if (!getRealNicknameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(7, realNickname_);
            }
            if (!getLoginPluginIdBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(8, loginPluginId_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PublicUserProfile)) {
                return super.equals(obj);
            }
            PublicUserProfile other = (PublicUserProfile) obj;

            boolean result = true;
            result = result && getUserId()
                    .equals(other.getUserId());
            result = result && getLoginName()
                    .equals(other.getLoginName());
            result = result && getNickname()
                    .equals(other.getNickname());
            result = result && getNicknameInLatin()
                    .equals(other.getNicknameInLatin());
            result = result && getAvatar()
                    .equals(other.getAvatar());
            result = result && availableType_ == other.availableType_;
            result = result && getRealNickname()
                    .equals(other.getRealNickname());
            result = result && getLoginPluginId()
                    .equals(other.getLoginPluginId());
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + USERID_FIELD_NUMBER;
            hash = (53 * hash) + getUserId().hashCode();
            hash = (37 * hash) + LOGINNAME_FIELD_NUMBER;
            hash = (53 * hash) + getLoginName().hashCode();
            hash = (37 * hash) + NICKNAME_FIELD_NUMBER;
            hash = (53 * hash) + getNickname().hashCode();
            hash = (37 * hash) + NICKNAMEINLATIN_FIELD_NUMBER;
            hash = (53 * hash) + getNicknameInLatin().hashCode();
            hash = (37 * hash) + AVATAR_FIELD_NUMBER;
            hash = (53 * hash) + getAvatar().hashCode();
            hash = (37 * hash) + AVAILABLETYPE_FIELD_NUMBER;
            hash = (53 * hash) + availableType_;
            hash = (37 * hash) + REALNICKNAME_FIELD_NUMBER;
            hash = (53 * hash) + getRealNickname().hashCode();
            hash = (37 * hash) + LOGINPLUGINID_FIELD_NUMBER;
            hash = (53 * hash) + getLoginPluginId().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static PublicUserProfile parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PublicUserProfile parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PublicUserProfile parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PublicUserProfile parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PublicUserProfile parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PublicUserProfile parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PublicUserProfile parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static PublicUserProfile parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PublicUserProfile parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static PublicUserProfile parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PublicUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static PublicUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PublicUserProfile prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                PublicUserProfileOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return User.publicUserProfileDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return User.publicUserProfileAccessorTable
                        .ensureFieldAccessorsInitialized(
                                PublicUserProfile.class, PublicUserProfile.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                userId_ = "";

                loginName_ = "";

                nickname_ = "";

                nicknameInLatin_ = "";

                avatar_ = "";

                availableType_ = 0;

                realNickname_ = "";

                loginPluginId_ = "";

                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return User.publicUserProfileDescriptor;
            }

            public PublicUserProfile getDefaultInstanceForType() {
                return PublicUserProfile.getDefaultInstance();
            }

            public PublicUserProfile build() {
                PublicUserProfile result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public PublicUserProfile buildPartial() {
                PublicUserProfile result = new PublicUserProfile(this);
                result.userId_ = userId_;
                result.loginName_ = loginName_;
                result.nickname_ = nickname_;
                result.nicknameInLatin_ = nicknameInLatin_;
                result.avatar_ = avatar_;
                result.availableType_ = availableType_;
                result.realNickname_ = realNickname_;
                result.loginPluginId_ = loginPluginId_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof PublicUserProfile) {
                    return mergeFrom((PublicUserProfile) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(PublicUserProfile other) {
                if (other == PublicUserProfile.getDefaultInstance()) {
                    return this;
                }
                if (!other.getUserId().isEmpty()) {
                    userId_ = other.userId_;
                    onChanged();
                }
                if (!other.getLoginName().isEmpty()) {
                    loginName_ = other.loginName_;
                    onChanged();
                }
                if (!other.getNickname().isEmpty()) {
                    nickname_ = other.nickname_;
                    onChanged();
                }
                if (!other.getNicknameInLatin().isEmpty()) {
                    nicknameInLatin_ = other.nicknameInLatin_;
                    onChanged();
                }
                if (!other.getAvatar().isEmpty()) {
                    avatar_ = other.avatar_;
                    onChanged();
                }
                if (other.availableType_ != 0) {
                    setAvailableTypeValue(other.getAvailableTypeValue());
                }
                if (!other.getRealNickname().isEmpty()) {
                    realNickname_ = other.realNickname_;
                    onChanged();
                }
                if (!other.getLoginPluginId().isEmpty()) {
                    loginPluginId_ = other.loginPluginId_;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                PublicUserProfile parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (PublicUserProfile) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private Object userId_ = "";

            public String getUserId() {
                Object ref = userId_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    userId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getUserIdBytes() {
                Object ref = userId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    userId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setUserId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                userId_ = value;
                onChanged();
                return this;
            }

            public Builder clearUserId() {

                userId_ = getDefaultInstance().getUserId();
                onChanged();
                return this;
            }

            public Builder setUserIdBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                userId_ = value;
                onChanged();
                return this;
            }

            private Object loginName_ = "";

            public String getLoginName() {
                Object ref = loginName_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    loginName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getLoginNameBytes() {
                Object ref = loginName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    loginName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setLoginName(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                loginName_ = value;
                onChanged();
                return this;
            }

            public Builder clearLoginName() {

                loginName_ = getDefaultInstance().getLoginName();
                onChanged();
                return this;
            }

            public Builder setLoginNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                loginName_ = value;
                onChanged();
                return this;
            }

            private Object nickname_ = "";

            public String getNickname() {
                Object ref = nickname_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    nickname_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getNicknameBytes() {
                Object ref = nickname_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    nickname_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setNickname(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                nickname_ = value;
                onChanged();
                return this;
            }

            public Builder clearNickname() {

                nickname_ = getDefaultInstance().getNickname();
                onChanged();
                return this;
            }

            public Builder setNicknameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                nickname_ = value;
                onChanged();
                return this;
            }

            private Object nicknameInLatin_ = "";

            public String getNicknameInLatin() {
                Object ref = nicknameInLatin_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    nicknameInLatin_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getNicknameInLatinBytes() {
                Object ref = nicknameInLatin_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    nicknameInLatin_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setNicknameInLatin(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                nicknameInLatin_ = value;
                onChanged();
                return this;
            }

            public Builder clearNicknameInLatin() {

                nicknameInLatin_ = getDefaultInstance().getNicknameInLatin();
                onChanged();
                return this;
            }

            public Builder setNicknameInLatinBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                nicknameInLatin_ = value;
                onChanged();
                return this;
            }

            private Object avatar_ = "";

            public String getAvatar() {
                Object ref = avatar_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    avatar_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getAvatarBytes() {
                Object ref = avatar_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    avatar_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setAvatar(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                avatar_ = value;
                onChanged();
                return this;
            }

            public Builder clearAvatar() {

                avatar_ = getDefaultInstance().getAvatar();
                onChanged();
                return this;
            }

            public Builder setAvatarBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                avatar_ = value;
                onChanged();
                return this;
            }

            private int availableType_ = 0;

            public int getAvailableTypeValue() {
                return availableType_;
            }

            public Builder setAvailableTypeValue(int value) {
                availableType_ = value;
                onChanged();
                return this;
            }

            public UserAvailableType getAvailableType() {
                UserAvailableType result = UserAvailableType.valueOf(availableType_);
                return result == null ? UserAvailableType.UNRECOGNIZED : result;
            }

            public Builder setAvailableType(UserAvailableType value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                availableType_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearAvailableType() {

                availableType_ = 0;
                onChanged();
                return this;
            }

            private Object realNickname_ = "";

            public String getRealNickname() {
                Object ref = realNickname_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    realNickname_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getRealNicknameBytes() {
                Object ref = realNickname_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    realNickname_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setRealNickname(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                realNickname_ = value;
                onChanged();
                return this;
            }

            public Builder clearRealNickname() {

                realNickname_ = getDefaultInstance().getRealNickname();
                onChanged();
                return this;
            }

            public Builder setRealNicknameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                realNickname_ = value;
                onChanged();
                return this;
            }

            private Object loginPluginId_ = "";

            public String getLoginPluginId() {
                Object ref = loginPluginId_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    loginPluginId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getLoginPluginIdBytes() {
                Object ref = loginPluginId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    loginPluginId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setLoginPluginId(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                loginPluginId_ = value;
                onChanged();
                return this;
            }

            public Builder clearLoginPluginId() {

                loginPluginId_ = getDefaultInstance().getLoginPluginId();
                onChanged();
                return this;
            }

            public Builder setLoginPluginIdBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                loginPluginId_ = value;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }


        private static final PublicUserProfile DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new PublicUserProfile();
        }

        public static PublicUserProfile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final com.google.protobuf.Parser<PublicUserProfile>
                PARSER = new com.google.protobuf.AbstractParser<PublicUserProfile>() {
            public PublicUserProfile parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new PublicUserProfile(input, extensionRegistry);
            }
        };

        public static com.google.protobuf.Parser<PublicUserProfile> parser() {
            return PARSER;
        }

        @Override
        public com.google.protobuf.Parser<PublicUserProfile> getParserForType() {
            return PARSER;
        }

        public PublicUserProfile getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    private static final Descriptors.Descriptor
            publicUserProfileDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            publicUserProfileAccessorTable;

    public interface CustomUserProfileOrBuilder extends
            com.google.protobuf.MessageOrBuilder {
        String getCustomKey();

        ByteString
        getCustomKeyBytes();
        String getCustomValue();

        ByteString
        getCustomValueBytes();
        String getCustomName();

        ByteString
        getCustomNameBytes();
    }

    public static final class CustomUserProfile extends
            GeneratedMessageV3 implements
            CustomUserProfileOrBuilder {
        private static final long serialVersionUID = 0L;

        private CustomUserProfile(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private CustomUserProfile() {
            customKey_ = "";
            customValue_ = "";
            customName_ = "";
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private CustomUserProfile(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            String s = input.readStringRequireUtf8();

                            customKey_ = s;
                            break;
                        }
                        case 18: {
                            String s = input.readStringRequireUtf8();

                            customValue_ = s;
                            break;
                        }
                        case 26: {
                            String s = input.readStringRequireUtf8();

                            customName_ = s;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return User.customUserProfileDescriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return User.customUserProfileAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CustomUserProfile.class, CustomUserProfile.Builder.class);
        }

        public static final int CUSTOMKEY_FIELD_NUMBER = 1;
        private volatile Object customKey_;

        public String getCustomKey() {
            Object ref = customKey_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                customKey_ = s;
                return s;
            }
        }

        public ByteString
        getCustomKeyBytes() {
            Object ref = customKey_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                customKey_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int CUSTOMVALUE_FIELD_NUMBER = 2;
        private volatile Object customValue_;

        public String getCustomValue() {
            Object ref = customValue_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                customValue_ = s;
                return s;
            }
        }

        public ByteString
        getCustomValueBytes() {
            Object ref = customValue_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                customValue_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int CUSTOMNAME_FIELD_NUMBER = 3;
        private volatile Object customName_;

        public String getCustomName() {
            Object ref = customName_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                customName_ = s;
                return s;
            }
        }

        public ByteString
        getCustomNameBytes() {
            Object ref = customName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                customName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (!getCustomKeyBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, customKey_);
            }
            if (!getCustomValueBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, customValue_);
            }
            if (!getCustomNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, customName_);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!getCustomKeyBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, customKey_);
            }
            if (!getCustomValueBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, customValue_);
            }
            if (!getCustomNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, customName_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CustomUserProfile)) {
                return super.equals(obj);
            }
            CustomUserProfile other = (CustomUserProfile) obj;

            boolean result = true;
            result = result && getCustomKey()
                    .equals(other.getCustomKey());
            result = result && getCustomValue()
                    .equals(other.getCustomValue());
            result = result && getCustomName()
                    .equals(other.getCustomName());
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + CUSTOMKEY_FIELD_NUMBER;
            hash = (53 * hash) + getCustomKey().hashCode();
            hash = (37 * hash) + CUSTOMVALUE_FIELD_NUMBER;
            hash = (53 * hash) + getCustomValue().hashCode();
            hash = (37 * hash) + CUSTOMNAME_FIELD_NUMBER;
            hash = (53 * hash) + getCustomName().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static CustomUserProfile parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CustomUserProfile parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CustomUserProfile parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CustomUserProfile parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CustomUserProfile parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CustomUserProfile parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CustomUserProfile parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static CustomUserProfile parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static CustomUserProfile parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static CustomUserProfile parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static CustomUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static CustomUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(CustomUserProfile prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                CustomUserProfileOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return User.customUserProfileDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return User.customUserProfileAccessorTable
                        .ensureFieldAccessorsInitialized(
                                CustomUserProfile.class, CustomUserProfile.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                customKey_ = "";

                customValue_ = "";

                customName_ = "";

                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return User.customUserProfileDescriptor;
            }

            public CustomUserProfile getDefaultInstanceForType() {
                return CustomUserProfile.getDefaultInstance();
            }

            public CustomUserProfile build() {
                CustomUserProfile result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public CustomUserProfile buildPartial() {
                CustomUserProfile result = new CustomUserProfile(this);
                result.customKey_ = customKey_;
                result.customValue_ = customValue_;
                result.customName_ = customName_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof CustomUserProfile) {
                    return mergeFrom((CustomUserProfile) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(CustomUserProfile other) {
                if (other == CustomUserProfile.getDefaultInstance()) {
                    return this;
                }
                if (!other.getCustomKey().isEmpty()) {
                    customKey_ = other.customKey_;
                    onChanged();
                }
                if (!other.getCustomValue().isEmpty()) {
                    customValue_ = other.customValue_;
                    onChanged();
                }
                if (!other.getCustomName().isEmpty()) {
                    customName_ = other.customName_;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                CustomUserProfile parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CustomUserProfile) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private Object customKey_ = "";

            public String getCustomKey() {
                Object ref = customKey_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    customKey_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getCustomKeyBytes() {
                Object ref = customKey_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    customKey_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setCustomKey(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                customKey_ = value;
                onChanged();
                return this;
            }

            public Builder clearCustomKey() {

                customKey_ = getDefaultInstance().getCustomKey();
                onChanged();
                return this;
            }

            public Builder setCustomKeyBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                customKey_ = value;
                onChanged();
                return this;
            }

            private Object customValue_ = "";

            public String getCustomValue() {
                Object ref = customValue_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    customValue_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getCustomValueBytes() {
                Object ref = customValue_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    customValue_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setCustomValue(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                customValue_ = value;
                onChanged();
                return this;
            }

            public Builder clearCustomValue() {

                customValue_ = getDefaultInstance().getCustomValue();
                onChanged();
                return this;
            }

            public Builder setCustomValueBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                customValue_ = value;
                onChanged();
                return this;
            }

            private Object customName_ = "";

            public String getCustomName() {
                Object ref = customName_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    customName_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getCustomNameBytes() {
                Object ref = customName_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    customName_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setCustomName(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                customName_ = value;
                onChanged();
                return this;
            }

            public Builder clearCustomName() {

                customName_ = getDefaultInstance().getCustomName();
                onChanged();
                return this;
            }

            public Builder setCustomNameBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                customName_ = value;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }


        private static final CustomUserProfile DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new CustomUserProfile();
        }

        public static CustomUserProfile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final com.google.protobuf.Parser<CustomUserProfile>
                PARSER = new com.google.protobuf.AbstractParser<CustomUserProfile>() {
            public CustomUserProfile parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new CustomUserProfile(input, extensionRegistry);
            }
        };

        public static com.google.protobuf.Parser<CustomUserProfile> parser() {
            return PARSER;
        }

        @Override
        public com.google.protobuf.Parser<CustomUserProfile> getParserForType() {
            return PARSER;
        }

        public CustomUserProfile getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    private static final Descriptors.Descriptor
            customUserProfileDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            customUserProfileAccessorTable;

    public interface AllUserProfileOrBuilder extends
            com.google.protobuf.MessageOrBuilder {
        boolean hasPublic();

        PublicUserProfile getPublic();

        PublicUserProfileOrBuilder getPublicOrBuilder();
        long getTimeReg();

        List<CustomUserProfile>
        getCustomList();

        CustomUserProfile getCustom(int index);

        int getCustomCount();

        List<?
                extends CustomUserProfileOrBuilder>
        getCustomOrBuilderList();

        CustomUserProfileOrBuilder getCustomOrBuilder(
                int index);
    }

    public static final class AllUserProfile extends
            GeneratedMessageV3 implements
            AllUserProfileOrBuilder {
        private static final long serialVersionUID = 0L;

        private AllUserProfile(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private AllUserProfile() {
            timeReg_ = 0L;
            custom_ = Collections.emptyList();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private AllUserProfile(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            int mutable_bitField0_ = 0;

            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            PublicUserProfile.Builder subBuilder = null;
                            if (public_ != null) {
                                subBuilder = public_.toBuilder();
                            }
                            public_ = input.readMessage(PublicUserProfile.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(public_);
                                public_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        case 16: {
                            timeReg_ = input.readInt64();
                            break;
                        }
                        case 26: {
                            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                                custom_ = new ArrayList<CustomUserProfile>();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            custom_.add(
                                    input.readMessage(CustomUserProfile.parser(), extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                    custom_ = Collections.unmodifiableList(custom_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return User.allUserProfileDescriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return User.allUserProfileAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AllUserProfile.class, AllUserProfile.Builder.class);
        }

        private int bitField0_;
        public static final int PUBLIC_FIELD_NUMBER = 1;
        private PublicUserProfile public_;

        public boolean hasPublic() {
            return public_ != null;
        }

        public PublicUserProfile getPublic() {
            return public_ == null ? PublicUserProfile.getDefaultInstance() : public_;
        }

        public PublicUserProfileOrBuilder getPublicOrBuilder() {
            return getPublic();
        }

        public static final int TIMEREG_FIELD_NUMBER = 2;
        private long timeReg_;

        public long getTimeReg() {
            return timeReg_;
        }

        public static final int CUSTOM_FIELD_NUMBER = 3;
        private List<CustomUserProfile> custom_;

        public List<CustomUserProfile> getCustomList() {
            return custom_;
        }

        public List<?
                extends CustomUserProfileOrBuilder>
        getCustomOrBuilderList() {
            return custom_;
        }

        public int getCustomCount() {
            return custom_.size();
        }

        public CustomUserProfile getCustom(int index) {
            return custom_.get(index);
        }

        public CustomUserProfileOrBuilder getCustomOrBuilder(
                int index) {
            return custom_.get(index);
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (public_ != null) {
                output.writeMessage(1, getPublic());
            }
            if (timeReg_ != 0L) {
                output.writeInt64(2, timeReg_);
            }
            for (int i = 0; i < custom_.size(); i++) {
                output.writeMessage(3, custom_.get(i));
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (public_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(1, getPublic());
            }
            if (timeReg_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(2, timeReg_);
            }
            for (int i = 0; i < custom_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(3, custom_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AllUserProfile)) {
                return super.equals(obj);
            }
            AllUserProfile other = (AllUserProfile) obj;

            boolean result = true;
            result = result && (hasPublic() == other.hasPublic());
            if (hasPublic()) {
                result = result && getPublic()
                        .equals(other.getPublic());
            }
            result = result && (getTimeReg()
                    == other.getTimeReg());
            result = result && getCustomList()
                    .equals(other.getCustomList());
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasPublic()) {
                hash = (37 * hash) + PUBLIC_FIELD_NUMBER;
                hash = (53 * hash) + getPublic().hashCode();
            }
            hash = (37 * hash) + TIMEREG_FIELD_NUMBER;
            hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
                    getTimeReg());
            if (getCustomCount() > 0) {
                hash = (37 * hash) + CUSTOM_FIELD_NUMBER;
                hash = (53 * hash) + getCustomList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static AllUserProfile parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AllUserProfile parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AllUserProfile parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AllUserProfile parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AllUserProfile parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AllUserProfile parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AllUserProfile parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static AllUserProfile parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static AllUserProfile parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static AllUserProfile parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static AllUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static AllUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(AllUserProfile prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                AllUserProfileOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return User.allUserProfileDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return User.allUserProfileAccessorTable
                        .ensureFieldAccessorsInitialized(
                                AllUserProfile.class, AllUserProfile.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                    getCustomFieldBuilder();
                }
            }

            public Builder clear() {
                super.clear();
                if (publicBuilder_ == null) {
                    public_ = null;
                } else {
                    public_ = null;
                    publicBuilder_ = null;
                }
                timeReg_ = 0L;

                if (customBuilder_ == null) {
                    custom_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                } else {
                    customBuilder_.clear();
                }
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return User.allUserProfileDescriptor;
            }

            public AllUserProfile getDefaultInstanceForType() {
                return AllUserProfile.getDefaultInstance();
            }

            public AllUserProfile build() {
                AllUserProfile result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public AllUserProfile buildPartial() {
                AllUserProfile result = new AllUserProfile(this);
                int from_bitField0_ = bitField0_;
                if (publicBuilder_ == null) {
                    result.public_ = public_;
                } else {
                    result.public_ = publicBuilder_.build();
                }
                result.timeReg_ = timeReg_;
                if (customBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) == 0x00000004)) {
                        custom_ = Collections.unmodifiableList(custom_);
                        bitField0_ = (bitField0_ & ~0x00000004);
                    }
                    result.custom_ = custom_;
                } else {
                    result.custom_ = customBuilder_.build();
                }
                result.bitField0_ = 0;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof AllUserProfile) {
                    return mergeFrom((AllUserProfile) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(AllUserProfile other) {
                if (other == AllUserProfile.getDefaultInstance()) {
                    return this;
                }
                if (other.hasPublic()) {
                    mergePublic(other.getPublic());
                }
                if (other.getTimeReg() != 0L) {
                    setTimeReg(other.getTimeReg());
                }
                if (customBuilder_ == null) {
                    if (!other.custom_.isEmpty()) {
                        if (custom_.isEmpty()) {
                            custom_ = other.custom_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                        } else {
                            ensureCustomIsMutable();
                            custom_.addAll(other.custom_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.custom_.isEmpty()) {
                        if (customBuilder_.isEmpty()) {
                            customBuilder_.dispose();
                            customBuilder_ = null;
                            custom_ = other.custom_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                            customBuilder_ =
                                    com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getCustomFieldBuilder() : null;
                        } else {
                            customBuilder_.addAllMessages(other.custom_);
                        }
                    }
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                AllUserProfile parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AllUserProfile) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private PublicUserProfile public_ = null;
            private com.google.protobuf.SingleFieldBuilderV3<
                    PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder> publicBuilder_;

            public boolean hasPublic() {
                return publicBuilder_ != null || public_ != null;
            }

            public PublicUserProfile getPublic() {
                if (publicBuilder_ == null) {
                    return public_ == null ? PublicUserProfile.getDefaultInstance() : public_;
                } else {
                    return publicBuilder_.getMessage();
                }
            }

            public Builder setPublic(PublicUserProfile value) {
                if (publicBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    public_ = value;
                    onChanged();
                } else {
                    publicBuilder_.setMessage(value);
                }

                return this;
            }

            public Builder setPublic(PublicUserProfile.Builder builderForValue) {
                if (publicBuilder_ == null) {
                    public_ = builderForValue.build();
                    onChanged();
                } else {
                    publicBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            public Builder mergePublic(PublicUserProfile value) {
                if (publicBuilder_ == null) {
                    if (public_ != null) {
                        public_ =
                                PublicUserProfile.newBuilder(public_).mergeFrom(value).buildPartial();
                    } else {
                        public_ = value;
                    }
                    onChanged();
                } else {
                    publicBuilder_.mergeFrom(value);
                }

                return this;
            }

            public Builder clearPublic() {
                if (publicBuilder_ == null) {
                    public_ = null;
                    onChanged();
                } else {
                    public_ = null;
                    publicBuilder_ = null;
                }

                return this;
            }

            public PublicUserProfile.Builder getPublicBuilder() {

                onChanged();
                return getPublicFieldBuilder().getBuilder();
            }

            public PublicUserProfileOrBuilder getPublicOrBuilder() {
                if (publicBuilder_ != null) {
                    return publicBuilder_.getMessageOrBuilder();
                } else {
                    return public_ == null ?
                            PublicUserProfile.getDefaultInstance() : public_;
                }
            }

            private com.google.protobuf.SingleFieldBuilderV3<
                    PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder>
            getPublicFieldBuilder() {
                if (publicBuilder_ == null) {
                    publicBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                            PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder>(
                            getPublic(),
                            getParentForChildren(),
                            isClean());
                    public_ = null;
                }
                return publicBuilder_;
            }

            private long timeReg_;

            public long getTimeReg() {
                return timeReg_;
            }

            public Builder setTimeReg(long value) {

                timeReg_ = value;
                onChanged();
                return this;
            }

            public Builder clearTimeReg() {

                timeReg_ = 0L;
                onChanged();
                return this;
            }

            private List<CustomUserProfile> custom_ =
                    Collections.emptyList();

            private void ensureCustomIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    custom_ = new ArrayList<CustomUserProfile>(custom_);
                    bitField0_ |= 0x00000004;
                }
            }

            private com.google.protobuf.RepeatedFieldBuilderV3<
                    CustomUserProfile, CustomUserProfile.Builder, CustomUserProfileOrBuilder> customBuilder_;

            public List<CustomUserProfile> getCustomList() {
                if (customBuilder_ == null) {
                    return Collections.unmodifiableList(custom_);
                } else {
                    return customBuilder_.getMessageList();
                }
            }

            public int getCustomCount() {
                if (customBuilder_ == null) {
                    return custom_.size();
                } else {
                    return customBuilder_.getCount();
                }
            }

            public CustomUserProfile getCustom(int index) {
                if (customBuilder_ == null) {
                    return custom_.get(index);
                } else {
                    return customBuilder_.getMessage(index);
                }
            }

            public Builder setCustom(
                    int index, CustomUserProfile value) {
                if (customBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureCustomIsMutable();
                    custom_.set(index, value);
                    onChanged();
                } else {
                    customBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setCustom(
                    int index, CustomUserProfile.Builder builderForValue) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    custom_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    customBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addCustom(CustomUserProfile value) {
                if (customBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureCustomIsMutable();
                    custom_.add(value);
                    onChanged();
                } else {
                    customBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addCustom(
                    int index, CustomUserProfile value) {
                if (customBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureCustomIsMutable();
                    custom_.add(index, value);
                    onChanged();
                } else {
                    customBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addCustom(
                    CustomUserProfile.Builder builderForValue) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    custom_.add(builderForValue.build());
                    onChanged();
                } else {
                    customBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addCustom(
                    int index, CustomUserProfile.Builder builderForValue) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    custom_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    customBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllCustom(
                    Iterable<? extends CustomUserProfile> values) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    com.google.protobuf.AbstractMessageLite.Builder.addAll(
                            values, custom_);
                    onChanged();
                } else {
                    customBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder clearCustom() {
                if (customBuilder_ == null) {
                    custom_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                } else {
                    customBuilder_.clear();
                }
                return this;
            }

            public Builder removeCustom(int index) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    custom_.remove(index);
                    onChanged();
                } else {
                    customBuilder_.remove(index);
                }
                return this;
            }

            public CustomUserProfile.Builder getCustomBuilder(
                    int index) {
                return getCustomFieldBuilder().getBuilder(index);
            }

            public CustomUserProfileOrBuilder getCustomOrBuilder(
                    int index) {
                if (customBuilder_ == null) {
                    return custom_.get(index);
                } else {
                    return customBuilder_.getMessageOrBuilder(index);
                }
            }

            public List<?
                    extends CustomUserProfileOrBuilder>
            getCustomOrBuilderList() {
                if (customBuilder_ != null) {
                    return customBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(custom_);
                }
            }

            public CustomUserProfile.Builder addCustomBuilder() {
                return getCustomFieldBuilder().addBuilder(
                        CustomUserProfile.getDefaultInstance());
            }

            public CustomUserProfile.Builder addCustomBuilder(
                    int index) {
                return getCustomFieldBuilder().addBuilder(
                        index, CustomUserProfile.getDefaultInstance());
            }

            public List<CustomUserProfile.Builder>
            getCustomBuilderList() {
                return getCustomFieldBuilder().getBuilderList();
            }

            private com.google.protobuf.RepeatedFieldBuilderV3<
                    CustomUserProfile, CustomUserProfile.Builder, CustomUserProfileOrBuilder>
            getCustomFieldBuilder() {
                if (customBuilder_ == null) {
                    customBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
                            CustomUserProfile, CustomUserProfile.Builder, CustomUserProfileOrBuilder>(
                            custom_,
                            ((bitField0_ & 0x00000004) == 0x00000004),
                            getParentForChildren(),
                            isClean());
                    custom_ = null;
                }
                return customBuilder_;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }


        private static final AllUserProfile DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new AllUserProfile();
        }

        public static AllUserProfile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final com.google.protobuf.Parser<AllUserProfile>
                PARSER = new com.google.protobuf.AbstractParser<AllUserProfile>() {
            public AllUserProfile parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new AllUserProfile(input, extensionRegistry);
            }
        };

        public static com.google.protobuf.Parser<AllUserProfile> parser() {
            return PARSER;
        }

        @Override
        public com.google.protobuf.Parser<AllUserProfile> getParserForType() {
            return PARSER;
        }

        public AllUserProfile getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    private static final Descriptors.Descriptor
            allUserProfileDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            allUserProfileAccessorTable;

    public interface ApplyUserProfileOrBuilder extends
            com.google.protobuf.MessageOrBuilder {
        boolean hasPublic();

        PublicUserProfile getPublic();

        PublicUserProfileOrBuilder getPublicOrBuilder();
        String getGreetings();

        ByteString
        getGreetingsBytes();
    }

    public static final class ApplyUserProfile extends
            GeneratedMessageV3 implements
            ApplyUserProfileOrBuilder {
        private static final long serialVersionUID = 0L;

        private ApplyUserProfile(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ApplyUserProfile() {
            greetings_ = "";
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private ApplyUserProfile(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            PublicUserProfile.Builder subBuilder = null;
                            if (public_ != null) {
                                subBuilder = public_.toBuilder();
                            }
                            public_ = input.readMessage(PublicUserProfile.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(public_);
                                public_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        case 18: {
                            String s = input.readStringRequireUtf8();

                            greetings_ = s;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return User.applyUserProfileDescriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return User.applyUserProfileAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ApplyUserProfile.class, ApplyUserProfile.Builder.class);
        }

        public static final int PUBLIC_FIELD_NUMBER = 1;
        private PublicUserProfile public_;

        public boolean hasPublic() {
            return public_ != null;
        }

        public PublicUserProfile getPublic() {
            return public_ == null ? PublicUserProfile.getDefaultInstance() : public_;
        }

        public PublicUserProfileOrBuilder getPublicOrBuilder() {
            return getPublic();
        }

        public static final int GREETINGS_FIELD_NUMBER = 2;
        private volatile Object greetings_;

        public String getGreetings() {
            Object ref = greetings_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                greetings_ = s;
                return s;
            }
        }

        public ByteString
        getGreetingsBytes() {
            Object ref = greetings_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                greetings_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (public_ != null) {
                output.writeMessage(1, getPublic());
            }
            if (!getGreetingsBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, greetings_);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (public_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(1, getPublic());
            }
            if (!getGreetingsBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, greetings_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ApplyUserProfile)) {
                return super.equals(obj);
            }
            ApplyUserProfile other = (ApplyUserProfile) obj;

            boolean result = true;
            result = result && (hasPublic() == other.hasPublic());
            if (hasPublic()) {
                result = result && getPublic()
                        .equals(other.getPublic());
            }
            result = result && getGreetings()
                    .equals(other.getGreetings());
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasPublic()) {
                hash = (37 * hash) + PUBLIC_FIELD_NUMBER;
                hash = (53 * hash) + getPublic().hashCode();
            }
            hash = (37 * hash) + GREETINGS_FIELD_NUMBER;
            hash = (53 * hash) + getGreetings().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static ApplyUserProfile parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplyUserProfile parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApplyUserProfile parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplyUserProfile parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApplyUserProfile parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplyUserProfile parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApplyUserProfile parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ApplyUserProfile parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApplyUserProfile parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static ApplyUserProfile parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApplyUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ApplyUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ApplyUserProfile prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                ApplyUserProfileOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return User.applyUserProfileDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return User.applyUserProfileAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ApplyUserProfile.class, ApplyUserProfile.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            public Builder clear() {
                super.clear();
                if (publicBuilder_ == null) {
                    public_ = null;
                } else {
                    public_ = null;
                    publicBuilder_ = null;
                }
                greetings_ = "";

                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return User.applyUserProfileDescriptor;
            }

            public ApplyUserProfile getDefaultInstanceForType() {
                return ApplyUserProfile.getDefaultInstance();
            }

            public ApplyUserProfile build() {
                ApplyUserProfile result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public ApplyUserProfile buildPartial() {
                ApplyUserProfile result = new ApplyUserProfile(this);
                if (publicBuilder_ == null) {
                    result.public_ = public_;
                } else {
                    result.public_ = publicBuilder_.build();
                }
                result.greetings_ = greetings_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof ApplyUserProfile) {
                    return mergeFrom((ApplyUserProfile) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(ApplyUserProfile other) {
                if (other == ApplyUserProfile.getDefaultInstance()) {
                    return this;
                }
                if (other.hasPublic()) {
                    mergePublic(other.getPublic());
                }
                if (!other.getGreetings().isEmpty()) {
                    greetings_ = other.greetings_;
                    onChanged();
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                ApplyUserProfile parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ApplyUserProfile) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private PublicUserProfile public_ = null;
            private com.google.protobuf.SingleFieldBuilderV3<
                    PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder> publicBuilder_;

            public boolean hasPublic() {
                return publicBuilder_ != null || public_ != null;
            }

            public PublicUserProfile getPublic() {
                if (publicBuilder_ == null) {
                    return public_ == null ? PublicUserProfile.getDefaultInstance() : public_;
                } else {
                    return publicBuilder_.getMessage();
                }
            }

            public Builder setPublic(PublicUserProfile value) {
                if (publicBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    public_ = value;
                    onChanged();
                } else {
                    publicBuilder_.setMessage(value);
                }

                return this;
            }

            public Builder setPublic(PublicUserProfile.Builder builderForValue) {
                if (publicBuilder_ == null) {
                    public_ = builderForValue.build();
                    onChanged();
                } else {
                    publicBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            public Builder mergePublic(PublicUserProfile value) {
                if (publicBuilder_ == null) {
                    if (public_ != null) {
                        public_ =
                                PublicUserProfile.newBuilder(public_).mergeFrom(value).buildPartial();
                    } else {
                        public_ = value;
                    }
                    onChanged();
                } else {
                    publicBuilder_.mergeFrom(value);
                }

                return this;
            }

            public Builder clearPublic() {
                if (publicBuilder_ == null) {
                    public_ = null;
                    onChanged();
                } else {
                    public_ = null;
                    publicBuilder_ = null;
                }

                return this;
            }

            public PublicUserProfile.Builder getPublicBuilder() {

                onChanged();
                return getPublicFieldBuilder().getBuilder();
            }

            public PublicUserProfileOrBuilder getPublicOrBuilder() {
                if (publicBuilder_ != null) {
                    return publicBuilder_.getMessageOrBuilder();
                } else {
                    return public_ == null ?
                            PublicUserProfile.getDefaultInstance() : public_;
                }
            }

            private com.google.protobuf.SingleFieldBuilderV3<
                    PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder>
            getPublicFieldBuilder() {
                if (publicBuilder_ == null) {
                    publicBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                            PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder>(
                            getPublic(),
                            getParentForChildren(),
                            isClean());
                    public_ = null;
                }
                return publicBuilder_;
            }

            private Object greetings_ = "";

            public String getGreetings() {
                Object ref = greetings_;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    greetings_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString
            getGreetingsBytes() {
                Object ref = greetings_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    greetings_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setGreetings(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                greetings_ = value;
                onChanged();
                return this;
            }

            public Builder clearGreetings() {

                greetings_ = getDefaultInstance().getGreetings();
                onChanged();
                return this;
            }

            public Builder setGreetingsBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                checkByteStringIsUtf8(value);

                greetings_ = value;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }


        private static final ApplyUserProfile DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new ApplyUserProfile();
        }

        public static ApplyUserProfile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final com.google.protobuf.Parser<ApplyUserProfile>
                PARSER = new com.google.protobuf.AbstractParser<ApplyUserProfile>() {
            public ApplyUserProfile parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ApplyUserProfile(input, extensionRegistry);
            }
        };

        public static com.google.protobuf.Parser<ApplyUserProfile> parser() {
            return PARSER;
        }

        @Override
        public com.google.protobuf.Parser<ApplyUserProfile> getParserForType() {
            return PARSER;
        }

        public ApplyUserProfile getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    private static final Descriptors.Descriptor
            applyUserProfileDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            applyUserProfileAccessorTable;

    public interface FriendUserProfileOrBuilder extends
            com.google.protobuf.MessageOrBuilder {
        boolean hasProfile();

        PublicUserProfile getProfile();

        PublicUserProfileOrBuilder getProfileOrBuilder();
        boolean getMute();

        int getRelationValue();

        FriendRelationType getRelation();

        List<CustomUserProfile>
        getCustomList();

        CustomUserProfile getCustom(int index);

        int getCustomCount();

        List<?
                extends CustomUserProfileOrBuilder>
        getCustomOrBuilderList();

        CustomUserProfileOrBuilder getCustomOrBuilder(
                int index);
    }

    public static final class FriendUserProfile extends
            GeneratedMessageV3 implements
            FriendUserProfileOrBuilder {
        private static final long serialVersionUID = 0L;

        private FriendUserProfile(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private FriendUserProfile() {
            mute_ = false;
            relation_ = 0;
            custom_ = Collections.emptyList();
        }

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        private FriendUserProfile(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            this();
            int mutable_bitField0_ = 0;

            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            PublicUserProfile.Builder subBuilder = null;
                            if (profile_ != null) {
                                subBuilder = profile_.toBuilder();
                            }
                            profile_ = input.readMessage(PublicUserProfile.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(profile_);
                                profile_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        case 16: {
                            mute_ = input.readBool();
                            break;
                        }
                        case 24: {
                            int rawValue = input.readEnum();

                            relation_ = rawValue;
                            break;
                        }
                        case 34: {
                            if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                                custom_ = new ArrayList<CustomUserProfile>();
                                mutable_bitField0_ |= 0x00000008;
                            }
                            custom_.add(
                                    input.readMessage(CustomUserProfile.parser(), extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                    custom_ = Collections.unmodifiableList(custom_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return User.friendUserProfileDescriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return User.friendUserProfileAccessorTable
                    .ensureFieldAccessorsInitialized(
                            FriendUserProfile.class, FriendUserProfile.Builder.class);
        }

        private int bitField0_;
        public static final int PROFILE_FIELD_NUMBER = 1;
        private PublicUserProfile profile_;

        public boolean hasProfile() {
            return profile_ != null;
        }

        public PublicUserProfile getProfile() {
            return profile_ == null ? PublicUserProfile.getDefaultInstance() : profile_;
        }

        public PublicUserProfileOrBuilder getProfileOrBuilder() {
            return getProfile();
        }

        public static final int MUTE_FIELD_NUMBER = 2;
        private boolean mute_;

        public boolean getMute() {
            return mute_;
        }

        public static final int RELATION_FIELD_NUMBER = 3;
        private int relation_;

        public int getRelationValue() {
            return relation_;
        }

        public FriendRelationType getRelation() {
            FriendRelationType result = FriendRelationType.valueOf(relation_);
            return result == null ? FriendRelationType.UNRECOGNIZED : result;
        }

        public static final int CUSTOM_FIELD_NUMBER = 4;
        private List<CustomUserProfile> custom_;

        public List<CustomUserProfile> getCustomList() {
            return custom_;
        }

        public List<?
                extends CustomUserProfileOrBuilder>
        getCustomOrBuilderList() {
            return custom_;
        }

        public int getCustomCount() {
            return custom_.size();
        }

        public CustomUserProfile getCustom(int index) {
            return custom_.get(index);
        }

        public CustomUserProfileOrBuilder getCustomOrBuilder(
                int index) {
            return custom_.get(index);
        }

        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (profile_ != null) {
                output.writeMessage(1, getProfile());
            }
            if (mute_ != false) {
                output.writeBool(2, mute_);
            }
            if (relation_ != FriendRelationType.FriendRelationInvalid.getNumber()) {
                output.writeEnum(3, relation_);
            }
            for (int i = 0; i < custom_.size(); i++) {
                output.writeMessage(4, custom_.get(i));
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (profile_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(1, getProfile());
            }
            if (mute_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(2, mute_);
            }
            if (relation_ != FriendRelationType.FriendRelationInvalid.getNumber()) {
                size += CodedOutputStream
                        .computeEnumSize(3, relation_);
            }
            for (int i = 0; i < custom_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(4, custom_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof FriendUserProfile)) {
                return super.equals(obj);
            }
            FriendUserProfile other = (FriendUserProfile) obj;

            boolean result = true;
            result = result && (hasProfile() == other.hasProfile());
            if (hasProfile()) {
                result = result && getProfile()
                        .equals(other.getProfile());
            }
            result = result && (getMute()
                    == other.getMute());
            result = result && relation_ == other.relation_;
            result = result && getCustomList()
                    .equals(other.getCustomList());
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasProfile()) {
                hash = (37 * hash) + PROFILE_FIELD_NUMBER;
                hash = (53 * hash) + getProfile().hashCode();
            }
            hash = (37 * hash) + MUTE_FIELD_NUMBER;
            hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
                    getMute());
            hash = (37 * hash) + RELATION_FIELD_NUMBER;
            hash = (53 * hash) + relation_;
            if (getCustomCount() > 0) {
                hash = (37 * hash) + CUSTOM_FIELD_NUMBER;
                hash = (53 * hash) + getCustomList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static FriendUserProfile parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FriendUserProfile parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FriendUserProfile parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FriendUserProfile parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FriendUserProfile parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FriendUserProfile parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FriendUserProfile parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static FriendUserProfile parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static FriendUserProfile parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static FriendUserProfile parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static FriendUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static FriendUserProfile parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FriendUserProfile prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                FriendUserProfileOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return User.friendUserProfileDescriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return User.friendUserProfileAccessorTable
                        .ensureFieldAccessorsInitialized(
                                FriendUserProfile.class, FriendUserProfile.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (com.google.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                    getCustomFieldBuilder();
                }
            }

            public Builder clear() {
                super.clear();
                if (profileBuilder_ == null) {
                    profile_ = null;
                } else {
                    profile_ = null;
                    profileBuilder_ = null;
                }
                mute_ = false;

                relation_ = 0;

                if (customBuilder_ == null) {
                    custom_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                } else {
                    customBuilder_.clear();
                }
                return this;
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return User.friendUserProfileDescriptor;
            }

            public FriendUserProfile getDefaultInstanceForType() {
                return FriendUserProfile.getDefaultInstance();
            }

            public FriendUserProfile build() {
                FriendUserProfile result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public FriendUserProfile buildPartial() {
                FriendUserProfile result = new FriendUserProfile(this);
                int from_bitField0_ = bitField0_;
                if (profileBuilder_ == null) {
                    result.profile_ = profile_;
                } else {
                    result.profile_ = profileBuilder_.build();
                }
                result.mute_ = mute_;
                result.relation_ = relation_;
                if (customBuilder_ == null) {
                    if (((bitField0_ & 0x00000008) == 0x00000008)) {
                        custom_ = Collections.unmodifiableList(custom_);
                        bitField0_ = (bitField0_ & ~0x00000008);
                    }
                    result.custom_ = custom_;
                } else {
                    result.custom_ = customBuilder_.build();
                }
                result.bitField0_ = 0;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof FriendUserProfile) {
                    return mergeFrom((FriendUserProfile) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(FriendUserProfile other) {
                if (other == FriendUserProfile.getDefaultInstance()) {
                    return this;
                }
                if (other.hasProfile()) {
                    mergeProfile(other.getProfile());
                }
                if (other.getMute() != false) {
                    setMute(other.getMute());
                }
                if (other.relation_ != 0) {
                    setRelationValue(other.getRelationValue());
                }
                if (customBuilder_ == null) {
                    if (!other.custom_.isEmpty()) {
                        if (custom_.isEmpty()) {
                            custom_ = other.custom_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                        } else {
                            ensureCustomIsMutable();
                            custom_.addAll(other.custom_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.custom_.isEmpty()) {
                        if (customBuilder_.isEmpty()) {
                            customBuilder_.dispose();
                            customBuilder_ = null;
                            custom_ = other.custom_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                            customBuilder_ =
                                    com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getCustomFieldBuilder() : null;
                        } else {
                            customBuilder_.addAllMessages(other.custom_);
                        }
                    }
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                FriendUserProfile parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (FriendUserProfile) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private PublicUserProfile profile_ = null;
            private com.google.protobuf.SingleFieldBuilderV3<
                    PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder> profileBuilder_;

            public boolean hasProfile() {
                return profileBuilder_ != null || profile_ != null;
            }

            public PublicUserProfile getProfile() {
                if (profileBuilder_ == null) {
                    return profile_ == null ? PublicUserProfile.getDefaultInstance() : profile_;
                } else {
                    return profileBuilder_.getMessage();
                }
            }

            public Builder setProfile(PublicUserProfile value) {
                if (profileBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    profile_ = value;
                    onChanged();
                } else {
                    profileBuilder_.setMessage(value);
                }

                return this;
            }

            public Builder setProfile(PublicUserProfile.Builder builderForValue) {
                if (profileBuilder_ == null) {
                    profile_ = builderForValue.build();
                    onChanged();
                } else {
                    profileBuilder_.setMessage(builderForValue.build());
                }

                return this;
            }

            public Builder mergeProfile(PublicUserProfile value) {
                if (profileBuilder_ == null) {
                    if (profile_ != null) {
                        profile_ =
                                PublicUserProfile.newBuilder(profile_).mergeFrom(value).buildPartial();
                    } else {
                        profile_ = value;
                    }
                    onChanged();
                } else {
                    profileBuilder_.mergeFrom(value);
                }

                return this;
            }

            public Builder clearProfile() {
                if (profileBuilder_ == null) {
                    profile_ = null;
                    onChanged();
                } else {
                    profile_ = null;
                    profileBuilder_ = null;
                }

                return this;
            }

            public PublicUserProfile.Builder getProfileBuilder() {

                onChanged();
                return getProfileFieldBuilder().getBuilder();
            }

            public PublicUserProfileOrBuilder getProfileOrBuilder() {
                if (profileBuilder_ != null) {
                    return profileBuilder_.getMessageOrBuilder();
                } else {
                    return profile_ == null ?
                            PublicUserProfile.getDefaultInstance() : profile_;
                }
            }

            private com.google.protobuf.SingleFieldBuilderV3<
                    PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder>
            getProfileFieldBuilder() {
                if (profileBuilder_ == null) {
                    profileBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                            PublicUserProfile, PublicUserProfile.Builder, PublicUserProfileOrBuilder>(
                            getProfile(),
                            getParentForChildren(),
                            isClean());
                    profile_ = null;
                }
                return profileBuilder_;
            }

            private boolean mute_;

            public boolean getMute() {
                return mute_;
            }

            public Builder setMute(boolean value) {

                mute_ = value;
                onChanged();
                return this;
            }

            public Builder clearMute() {

                mute_ = false;
                onChanged();
                return this;
            }

            private int relation_ = 0;

            public int getRelationValue() {
                return relation_;
            }

            public Builder setRelationValue(int value) {
                relation_ = value;
                onChanged();
                return this;
            }

            public FriendRelationType getRelation() {
                FriendRelationType result = FriendRelationType.valueOf(relation_);
                return result == null ? FriendRelationType.UNRECOGNIZED : result;
            }

            public Builder setRelation(FriendRelationType value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                relation_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearRelation() {

                relation_ = 0;
                onChanged();
                return this;
            }

            private List<CustomUserProfile> custom_ =
                    Collections.emptyList();

            private void ensureCustomIsMutable() {
                if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                    custom_ = new ArrayList<CustomUserProfile>(custom_);
                    bitField0_ |= 0x00000008;
                }
            }

            private com.google.protobuf.RepeatedFieldBuilderV3<
                    CustomUserProfile, CustomUserProfile.Builder, CustomUserProfileOrBuilder> customBuilder_;

            public List<CustomUserProfile> getCustomList() {
                if (customBuilder_ == null) {
                    return Collections.unmodifiableList(custom_);
                } else {
                    return customBuilder_.getMessageList();
                }
            }

            public int getCustomCount() {
                if (customBuilder_ == null) {
                    return custom_.size();
                } else {
                    return customBuilder_.getCount();
                }
            }

            public CustomUserProfile getCustom(int index) {
                if (customBuilder_ == null) {
                    return custom_.get(index);
                } else {
                    return customBuilder_.getMessage(index);
                }
            }

            public Builder setCustom(
                    int index, CustomUserProfile value) {
                if (customBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureCustomIsMutable();
                    custom_.set(index, value);
                    onChanged();
                } else {
                    customBuilder_.setMessage(index, value);
                }
                return this;
            }

            public Builder setCustom(
                    int index, CustomUserProfile.Builder builderForValue) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    custom_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    customBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addCustom(CustomUserProfile value) {
                if (customBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureCustomIsMutable();
                    custom_.add(value);
                    onChanged();
                } else {
                    customBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addCustom(
                    int index, CustomUserProfile value) {
                if (customBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureCustomIsMutable();
                    custom_.add(index, value);
                    onChanged();
                } else {
                    customBuilder_.addMessage(index, value);
                }
                return this;
            }

            public Builder addCustom(
                    CustomUserProfile.Builder builderForValue) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    custom_.add(builderForValue.build());
                    onChanged();
                } else {
                    customBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addCustom(
                    int index, CustomUserProfile.Builder builderForValue) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    custom_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    customBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllCustom(
                    Iterable<? extends CustomUserProfile> values) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    com.google.protobuf.AbstractMessageLite.Builder.addAll(
                            values, custom_);
                    onChanged();
                } else {
                    customBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder clearCustom() {
                if (customBuilder_ == null) {
                    custom_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                    onChanged();
                } else {
                    customBuilder_.clear();
                }
                return this;
            }

            public Builder removeCustom(int index) {
                if (customBuilder_ == null) {
                    ensureCustomIsMutable();
                    custom_.remove(index);
                    onChanged();
                } else {
                    customBuilder_.remove(index);
                }
                return this;
            }

            public CustomUserProfile.Builder getCustomBuilder(
                    int index) {
                return getCustomFieldBuilder().getBuilder(index);
            }

            public CustomUserProfileOrBuilder getCustomOrBuilder(
                    int index) {
                if (customBuilder_ == null) {
                    return custom_.get(index);
                } else {
                    return customBuilder_.getMessageOrBuilder(index);
                }
            }

            public List<?
                    extends CustomUserProfileOrBuilder>
            getCustomOrBuilderList() {
                if (customBuilder_ != null) {
                    return customBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(custom_);
                }
            }

            public CustomUserProfile.Builder addCustomBuilder() {
                return getCustomFieldBuilder().addBuilder(
                        CustomUserProfile.getDefaultInstance());
            }

            public CustomUserProfile.Builder addCustomBuilder(
                    int index) {
                return getCustomFieldBuilder().addBuilder(
                        index, CustomUserProfile.getDefaultInstance());
            }

            public List<CustomUserProfile.Builder>
            getCustomBuilderList() {
                return getCustomFieldBuilder().getBuilderList();
            }

            private com.google.protobuf.RepeatedFieldBuilderV3<
                    CustomUserProfile, CustomUserProfile.Builder, CustomUserProfileOrBuilder>
            getCustomFieldBuilder() {
                if (customBuilder_ == null) {
                    customBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
                            CustomUserProfile, CustomUserProfile.Builder, CustomUserProfileOrBuilder>(
                            custom_,
                            ((bitField0_ & 0x00000008) == 0x00000008),
                            getParentForChildren(),
                            isClean());
                    custom_ = null;
                }
                return customBuilder_;
            }

            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.setUnknownFieldsProto3(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }


        private static final FriendUserProfile DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new FriendUserProfile();
        }

        public static FriendUserProfile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static final com.google.protobuf.Parser<FriendUserProfile>
                PARSER = new com.google.protobuf.AbstractParser<FriendUserProfile>() {
            public FriendUserProfile parsePartialFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new FriendUserProfile(input, extensionRegistry);
            }
        };

        public static com.google.protobuf.Parser<FriendUserProfile> parser() {
            return PARSER;
        }

        @Override
        public com.google.protobuf.Parser<FriendUserProfile> getParserForType() {
            return PARSER;
        }

        public FriendUserProfile getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    private static final Descriptors.Descriptor
            friendUserProfileDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable
            friendUserProfileAccessorTable;
}
