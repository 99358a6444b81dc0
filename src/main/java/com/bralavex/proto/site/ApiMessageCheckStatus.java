/*
 * Defines two protocol buffer message types: a request that carries a list of message id strings
 * plus a room type enum, and a response that carries a list of nested status messages. Each type
 * has an immutable message class, a mutable Builder and a static PARSER. Parsing runs from PARSER
 * into a private stream constructor, which reads tags until the input ends and then freezes its
 * lists. Building runs from newBuilder through the setters into buildPartial, which hands the
 * builder's list to the new message. The static block at the bottom builds the file descriptor
 * that both types' getDescriptor and field accessor tables read.
 */
package com.bralavex.proto.site;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.bralavex.proto.core.MessageOuterClass;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the two message types and the descriptor state they share. The four descriptor and
 * accessor-table fields near the bottom are filled by this class's static initializer. Because the
 * nested classes read them as ApiMessageCheckStatus fields, the first call to either nested
 * getDescriptor triggers that setup through ordinary Java class initialization.
 */
public final class ApiMessageCheckStatus
{
    
    /**
     * Read side shared by the request message and its Builder, so callers can read msgIds and
     * roomType from either one without knowing which they hold. The message returns its frozen
     * list, and the Builder returns an unmodifiable view of its working list.
     */
    public interface ApiMessageCheckStatusRequestOrBuilder extends MessageOrBuilder
    {
        /**
         * <pre>
         * 检查消息的id
         * </pre>
         *
         * <code>repeated string msgIds = 1;</code>
         *
         * @return A list containing the msgIds.
         */
        List<String> getMsgIdsList();
        /**
         * <pre>
         * 检查消息的id
         * </pre>
         *
         * <code>repeated string msgIds = 1;</code>
         *
         * @return The count of msgIds.
         */
        int getMsgIdsCount();
        /**
         * <pre>
         * 检查消息的id
         * </pre>
         *
         * <code>repeated string msgIds = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The msgIds at the given index.
         */
        String getMsgIds(int index);
        /**
         * <pre>
         * 检查消息的id
         * </pre>
         *
         * <code>repeated string msgIds = 1;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the msgIds at the given index.
         */
        ByteString getMsgIdsBytes(int index);

        /**
         * <code>.core.MessageRoomType roomType = 2;</code>
         *
         * @return The enum numeric value on the wire for roomType.
         */
        int getRoomTypeValue();
        /**
         * <code>.core.MessageRoomType roomType = 2;</code>
         *
         * @return The roomType.
         */
        MessageOuterClass.MessageRoomType getRoomType();
    }
    /**
     * Protobuf type {@code site.ApiMessageCheckStatusRequest}
     */
    public static final class ApiMessageCheckStatusRequest extends
            GeneratedMessageV3 implements ApiMessageCheckStatusRequestOrBuilder
    {
        // @@protoc_insertion_point(message_implements:site.ApiMessageCheckStatusRequest)
        private static final long serialVersionUID = 0L;

        /**
         * Presence bits for the built message. buildPartial stores zero here because neither field
         * tracks presence. Ownership of the id list is tracked only by the Builder's own
         * bitField0_ and by the local bit in the parsing constructor.
         */
        private int bitField0_;

        // Use ApiMessageCheckStatusRequest.newBuilder() to construct.
        private ApiMessageCheckStatusRequest(GeneratedMessageV3.Builder<?> builder)
        {
            // The base constructor takes the builder's unknown fields. buildPartial then copies
            // msgIds_ and roomType_ into the new object right after this call, so a message made
            // this way is complete only once buildPartial returns.
            super(builder);
        }

        /**
         * Sets proto3 defaults: the shared empty string list and room type number 0.
         * DEFAULT_INSTANCE is made from this constructor, and the parsing constructor calls it
         * first so that fields absent from the input keep these values.
         */
        private ApiMessageCheckStatusRequest()
        {
            msgIds_ = LazyStringArrayList.EMPTY;
            roomType_ = 0;
        }

        @Override

        public final UnknownFieldSet getUnknownFields()
        {
            return this.unknownFields;
        }

        private ApiMessageCheckStatusRequest(CodedInputStream input,
                                             ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            // Starts from the defaults so that a field missing from the input stays at its
            // default. For example, input holding only ids leaves roomType_ at 0.
            this();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            boolean done = false;
            // Bit 0x1 records that msgIds_ has been swapped from the shared empty list for a list
            // owned by this parse. Without the swap, the first add would write into the shared
            // read-only empty list. The finally block also uses this bit to decide whether the
            // list needs wrapping.
            int mutable_bitField0_ = 0;
            try
            {
                while (!done)
                {
                    // readTag returns 0 at end of input, which reaches case 0 below and ends the
                    // loop.
                    int tag = input.readTag();
                    switch (tag)
                    {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 shifted left by 3, combined with wire type 2
                        // (length-delimited): (1<<3)|2 = 10. Each id arrives as its own tagged
                        // string. Repeated occurrences are appended in wire order, and duplicates
                        // are kept.
                        case 10:
                        {
                            // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes
                            // that are not valid UTF-8, so a single bad id fails the whole parse.
                            String s = input.readStringRequireUtf8();
                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001)
                            {
                                msgIds_ = new LazyStringArrayList();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            msgIds_.add(s);
                            break;
                        }
                        // Tag 16 is (2<<3)|0: field 2 as a varint. The raw number is stored even
                        // if no enum constant has it, so getRoomTypeValue returns it and
                        // getRoomType reports UNRECOGNIZED. If field 2 appears twice, the last
                        // value wins.
                        case 16:
                        {
                            int rawValue = input.readEnum();

                            roomType_ = rawValue;
                            break;
                        }
                        default:
                        {
                            // Any other tag is kept in unknownFields, so writeTo emits it again
                            // and a round trip does not drop fields this class does not know. When
                            // the call returns false, the loop stops.
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag))
                            {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e)
            {
                // Attaches the partly filled message to the exception, so Builder.mergeFrom can
                // recover the ids read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e)
            {
                // Other I/O errors are wrapped, so the constructor only ever throws
                // InvalidProtocolBufferException, and the wrapped exception still carries the
                // partial message.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally
            {
                // Runs on success and on failure. The list this parse created is replaced by an
                // unmodifiable view, so neither a finished nor a partial message can be changed
                // through getMsgIdsList. If no id was read, the shared empty list is kept
                // unchanged.
                if ((mutable_bitField0_ & 0x00000001) == 0x00000001){
                    msgIds_ = msgIds_.getUnmodifiableView();
                }
                // Unknown fields are built and extensions frozen even after an error, so the
                // partial message attached to an exception is in a usable state.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor

        getDescriptor()
        {
            // Comes from the outer static block, which takes message type 0 of the file as the
            // request.
            return ApiMessageCheckStatus.requestDescriptor;
        }

        @Override
        protected FieldAccessorTable

        internalGetFieldAccessorTable()
        {
            // ensureFieldAccessorsInitialized binds the table to these two classes on first use.
            // Reflective operations, such as the Builder's generic setField and addRepeatedField,
            // go through this table.
            return ApiMessageCheckStatus.requestFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ApiMessageCheckStatusRequest.class, ApiMessageCheckStatusRequest.Builder.class);
        }

        public static final int MSGIDS_FIELD_NUMBER = 1;
        /**
         * Each element is held either as a String or as a ByteString. getMsgIds and getMsgIdsBytes
         * convert between the two forms on demand, so parsed bytes need not be decoded until they
         * are read.
         */
        private LazyStringList msgIds_;

        /**
         * <pre>
         * 检查消息的id
         * </pre>
         *
         * <code>repeated string msgIds = 1;</code>
         *
         * @return A list containing the msgIds.
         */
        public ProtocolStringList

        getMsgIdsList()
        {
            // Returns the field itself. It is either the shared empty list or an unmodifiable
            // view, so callers cannot change the message through it.
            return msgIds_;
        }

        /**
         * <pre>
         * 检查消息的id
         * </pre>
         *
         * <code>repeated string msgIds = 1;</code>
         *
         * @return The count of msgIds.
         */
        public int getMsgIdsCount()
        {
            return msgIds_.size();
        }

        /**
         * <pre>
         * 检查消息的id
         * </pre>
         *
         * <code>repeated string msgIds = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The msgIds at the given index.
         */
        public String getMsgIds(int index)
        {
            return msgIds_.get(index);
        }

        /**
         * <pre>
         * 检查消息的id
         * </pre>
         *
         * <code>repeated string msgIds = 1;</code>
         *
         * @param index The index of the value to return.
         * @return The bytes of the msgIds at the given index.
         */
        public ByteString

        getMsgIdsBytes(int index)
        {
            // Gives the element's UTF-8 bytes. No conversion is needed when the element was stored
            // from the wire or through addMsgIdsBytes.
            return msgIds_.getByteString(index);
        }

        public static final int ROOMTYPE_FIELD_NUMBER = 2;
        /**
         * Holds the raw wire number rather than an enum constant, so an unknown number survives a
         * parse-then-write round trip unchanged.
         */
        private int roomType_;

        /**
         * <code>.core.MessageRoomType roomType = 2;</code>
         *
         * @return The enum numeric value on the wire for roomType.
         */
        @Override

        public int getRoomTypeValue()
        {
            return roomType_;
        }

        /**
         * <code>.core.MessageRoomType roomType = 2;</code>
         *
         * @return The roomType.
         */
        @Override

        public MessageOuterClass.MessageRoomType

        getRoomType()
        {
            // valueOf(int) is deprecated, hence the suppression. It yields null for a number with
            // no constant, and the next line maps that null to UNRECOGNIZED instead of returning
            // null to callers.
            @SuppressWarnings("deprecation")
            MessageOuterClass.MessageRoomType result = MessageOuterClass.MessageRoomType.valueOf(roomType_);
            return result == null ? MessageOuterClass.MessageRoomType.UNRECOGNIZED : result;
        }

        /**
         * Caches the result of isInitialized: -1 means not yet computed, 1 means true and 0 means
         * false.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized()
        {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // Neither field is required, so nothing is checked and the cached answer is always 1.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException
        {
            // Writes each id with tag 1 in list order, and an empty list writes nothing. getRaw
            // passes on whichever of String or ByteString is stored, without converting it, and
            // writeString accepts both forms.
            for (int i = 0; i < msgIds_.size(); i++)
            {
                GeneratedMessageV3.writeString(output, 1, msgIds_.getRaw(i));
            }
            // Field 2 is left out when roomType_ equals the number of MessageRoomGroup. A parser
            // of this class that finds no field 2 leaves roomType_ at 0.
            if (roomType_ != MessageOuterClass.MessageRoomType.MessageRoomGroup.getNumber())
            {
                output.writeEnum(2, roomType_);
            }
            // Unknown fields go last, after the known fields, in the order they were kept.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize()
        {
            // memoizedSize is -1 until it is first computed. Caching the size is sound because a
            // built message's fields do not change after construction.
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            {
                int dataSize = 0;
                for (int i = 0; i < msgIds_.size(); i++)
                {
                    // computeStringSizeNoTag counts the length varint plus the UTF-8 bytes. For
                    // example, "xyz" gives 1 + 3 = 4.
                    dataSize += computeStringSizeNoTag(msgIds_.getRaw(i));
                }
                size += dataSize;
                // Tag 10 fits in one byte, so one byte is added per element. For ids "ab" and
                // "xyz": dataSize = (1+2) + (1+3) = 7, plus 2 tag bytes, for 9 in total.
                size += 1 * getMsgIdsList().size();
            }
            if (roomType_ != MessageOuterClass.MessageRoomType.MessageRoomGroup.getNumber())
            {
                // computeEnumSize counts the one-byte tag 16 plus the varint of the value. For
                // example, a value of 1 costs 1 + 1 = 2 bytes.
                size += CodedOutputStream
                        .computeEnumSize(2, roomType_);
            }
            // Unknown fields are counted so that the total matches exactly what writeTo emits.
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (obj == this)
            {
                return true;
            }
            // Any object of another type goes to the base class's equals.
            if (!(obj instanceof ApiMessageCheckStatusRequest))
            {
                return super.equals(obj);
            }
            ApiMessageCheckStatusRequest other = (ApiMessageCheckStatusRequest) obj;

            boolean result = true;
            // List equality is order-sensitive and element by element. For example, ids ["a","b"]
            // and ["b","a"] make two requests unequal.
            result = result && getMsgIdsList()
                    .equals(other.getMsgIdsList());
            // Raw numbers are compared, so two unrecognized room types are equal only when their
            // numbers match.
            result = result && roomType_ == other.roomType_;
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode()
        {
            // A cached value of 0 means not yet computed. A hash that happens to come out as 0 is
            // simply recomputed on each call, with the same result.
            if (memoizedHashCode != 0)
            {
                return memoizedHashCode;
            }
            // Mixes the descriptor's hash with each field number and value using fixed
            // multipliers. The id list contributes only when it is non-empty, while roomType_ is
            // mixed in even when it is 0.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (getMsgIdsCount() > 0)
            {
                hash = (37 * hash) + MSGIDS_FIELD_NUMBER;
                hash = (53 * hash) + getMsgIdsList().hashCode();
            }
            hash = (37 * hash) + ROOMTYPE_FIELD_NUMBER;
            hash = (53 * hash) + roomType_;
            // Unknown fields take part in the hash, just as they do in equals, so equal messages
            // hash alike.
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static ApiMessageCheckStatusRequest parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException
        {
            // The ByteBuffer, ByteString and byte array overloads go straight to PARSER. Bad input
            // surfaces as InvalidProtocolBufferException.
            return PARSER.parseFrom(data);
        }

        public static ApiMessageCheckStatusRequest parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApiMessageCheckStatusRequest parseFrom(
                ByteString data)

                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static ApiMessageCheckStatusRequest parseFrom(
                ByteString data,

                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApiMessageCheckStatusRequest parseFrom(byte[] data)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static ApiMessageCheckStatusRequest parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApiMessageCheckStatusRequest parseFrom(InputStream input)
                throws IOException
        {
            // parseWithIOException lets errors from reading the stream surface as IOException
            // instead of InvalidProtocolBufferException.
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ApiMessageCheckStatusRequest parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApiMessageCheckStatusRequest parseDelimitedFrom(InputStream input)
                throws IOException
        {
            // The delimited form first reads a varint length and then exactly that many bytes.
            // This lets several messages be read one after another from one stream, and it returns
            // null when the stream is already at its end.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static ApiMessageCheckStatusRequest parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApiMessageCheckStatusRequest parseFrom(
                CodedInputStream input)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ApiMessageCheckStatusRequest parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public ApiMessageCheckStatusRequest.Builder

        newBuilderForType()
        {
            return newBuilder();
        }

        public static ApiMessageCheckStatusRequest.Builder

        newBuilder()
        {
            // Starts from DEFAULT_INSTANCE.toBuilder(), which returns a fresh empty builder
            // without performing a merge.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ApiMessageCheckStatusRequest.Builder

        newBuilder(ApiMessageCheckStatusRequest prototype)
        {
            // Merges the prototype into a fresh builder. Because that builder's list is empty,
            // mergeFrom shares the prototype's read-only id list instead of copying it, and a copy
            // is made only when the builder is first edited.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public ApiMessageCheckStatusRequest.Builder

        toBuilder()
        {
            // The default instance has nothing to copy, so the merge is skipped for it.
            return this == DEFAULT_INSTANCE
                    ? new ApiMessageCheckStatusRequest.Builder() :
                    new ApiMessageCheckStatusRequest.Builder().mergeFrom(this);
        }

        @Override
        protected ApiMessageCheckStatusRequest.Builder

        newBuilderForType(
                BuilderParent parent)
        {
            // The parent is told about changes made in this builder when it is nested inside
            // another builder.
            ApiMessageCheckStatusRequest.Builder builder = new ApiMessageCheckStatusRequest.Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code site.ApiMessageCheckStatusRequest}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<ApiMessageCheckStatusRequest.Builder> implements
                // @@protoc_insertion_point(builder_implements:site.ApiMessageCheckStatusRequest)
                ApiMessageCheckStatusRequestOrBuilder
        {
            public static final Descriptors.Descriptor

            getDescriptor()
            {
                return ApiMessageCheckStatus.requestDescriptor;
            }

            @Override
            protected FieldAccessorTable

            internalGetFieldAccessorTable()
            {
                return ApiMessageCheckStatus.requestFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ApiMessageCheckStatusRequest.class, ApiMessageCheckStatusRequest.Builder.class);
            }

            // Construct using com.bralavex.proto.site.ApiMessageCheckStatus.ApiMessageCheckStatusRequest.newBuilder()
            private Builder()
            {
                // Runs the same setup as the parent-linked constructor below; the request has no
                // message-typed field to set up.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent)
            {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization()
            {
                boolean alwaysUseFieldBuilders = ApiMessageCheckStatusRequest.alwaysUseFieldBuilders;
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder clear()
            {
                // super.clear resets unknown fields. The list goes back to the shared empty list
                // and the ownership bit is cleared, so the next add copies before writing instead
                // of changing a list a built message may hold.
                super.clear();
                msgIds_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                roomType_ = 0;
                return this;
            }

            @Override
            public Descriptors.Descriptor

            getDescriptorForType()
            {
                return ApiMessageCheckStatus.requestDescriptor;
            }

            @Override
            public ApiMessageCheckStatusRequest getDefaultInstanceForType()
            {
                return ApiMessageCheckStatusRequest.getDefaultInstance();
            }

            @Override
            public ApiMessageCheckStatusRequest

            build()
            {
                // Checks initialization and throws an uninitialized-message exception on failure.
                // With no required fields the check always passes here, so build gives the same
                // result as buildPartial.
                ApiMessageCheckStatusRequest result = buildPartial();
                if (!result.isInitialized())
                {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ApiMessageCheckStatusRequest

            buildPartial()
            {
                // The new message takes this builder's unknown fields in its constructor. The
                // lines below fill in the declared fields.
                ApiMessageCheckStatusRequest result = new ApiMessageCheckStatusRequest(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // If the builder owns a mutable list, that list is wrapped read-only and ownership
                // is dropped. The message and the builder then share one list, and the cleared bit
                // makes any later builder edit copy first. For example: add "a", build, then add
                // "b". The second add copies ["a"] into a new list, so the built message keeps
                // ["a"].
                if ((bitField0_ & 0x00000001) == 0x00000001)
                {
                    msgIds_ = msgIds_.getUnmodifiableView();
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.msgIds_ = msgIds_;
                result.roomType_ = roomType_;
                result.bitField0_ = to_bitField0_;
                // Resets the builder's change tracking toward its parent after a build.
                onBuilt();
                return result;
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder clone()
            {
                return super.clone();
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value)
            {
                return super.setField(field, value);
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder clearField(
                    Descriptors.FieldDescriptor field)
            {
                return super.clearField(field);
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder clearOneof(
                    Descriptors.OneofDescriptor oneof)
            {
                return super.clearOneof(oneof);
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value)
            {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value)
            {
                return super.addRepeatedField(field, value);
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder mergeFrom(Message other)
            {
                // A message of this exact type goes to the typed merge below. Any other Message
                // goes to the base class's reflective merge, which works field by field through
                // the descriptor.
                if (other instanceof ApiMessageCheckStatusRequest)
                {
                    return mergeFrom((ApiMessageCheckStatusRequest) other);
                } else
                {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ApiMessageCheckStatusRequest.Builder mergeFrom(ApiMessageCheckStatusRequest other)
            {
                // Merging the default instance is detected by identity and changes nothing, not
                // even the unknown fields.
                if (other == ApiMessageCheckStatusRequest.getDefaultInstance())
                {
                    return this;
                }
                if (!other.msgIds_.isEmpty())
                {
                    // When this builder has no ids, it shares the other message's read-only list
                    // instead of copying it. The ownership bit is cleared so the first later edit
                    // copies. Otherwise the list is made mutable and the other ids are appended
                    // after the existing ones, keeping duplicates. For example, ["a"] merged with
                    // ["a","b"] gives ["a","a","b"].
                    if (msgIds_.isEmpty())
                    {
                        msgIds_ = other.msgIds_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else
                    {
                        ensureMsgIdsIsMutable();
                        msgIds_.addAll(other.msgIds_);
                    }
                    onChanged();
                }
                // Under proto3 rules 0 counts as unset, so only a non-zero room type overwrites.
                // For example, if this builder has 3 and the other has 0, the result stays 3; if
                // the other has 5, the result becomes 5.
                if (other.roomType_ != 0)
                {
                    setRoomTypeValue(other.getRoomTypeValue());
                }
                // The other message's unknown fields are added to this builder's unknown fields.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized()
            {
                // A builder of this type is always complete, since neither field is required.
                return true;
            }

            @Override
            public ApiMessageCheckStatusRequest.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException
            {
                ApiMessageCheckStatusRequest parsedMessage = null;
                try
                {
                    // The bytes are first parsed into a separate message, which is then merged in,
                    // so the merge rules above apply to parsed data too.
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e)
                {
                    // On failure, the partial message is taken from the exception, and
                    // unwrapIOException rethrows the underlying IOException if there was one. The
                    // finally block still merges the partial message, so the builder keeps the
                    // fields read before the error.
                    parsedMessage = (ApiMessageCheckStatusRequest) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally
                {
                    if (parsedMessage != null)
                    {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Bit 0x1 set means msgIds_ is a private mutable list owned by this builder. Bit clear
             * means it may be the shared empty list or a list also held by a message, and must not
             * be written to in place.
             */
            private int bitField0_;

            private LazyStringList msgIds_ = LazyStringArrayList.EMPTY;

            /**
             * Copy-on-write step: copies the current ids into a new list and sets the ownership
             * bit, so later edits skip the copy. Every mutator calls this before writing, because
             * after clear, buildPartial or mergeFrom the list may be shared.
             */
            private void ensureMsgIdsIsMutable()
            {
                if ((bitField0_ & 0x00000001) != 0x00000001)
                {
                    msgIds_ = new LazyStringArrayList(msgIds_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @return A list containing the msgIds.
             */
            public ProtocolStringList

            getMsgIdsList()
            {
                // Hands out a read-only view, so the ids can be changed only through the builder's
                // methods, which keep the copy-on-write rule.
                return msgIds_.getUnmodifiableView();
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @return The count of msgIds.
             */
            public int getMsgIdsCount()
            {
                return msgIds_.size();
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @param index The index of the element to return.
             * @return The msgIds at the given index.
             */
            public String getMsgIds(int index)
            {
                return msgIds_.get(index);
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @param index The index of the value to return.
             * @return The bytes of the msgIds at the given index.
             */
            public ByteString

            getMsgIdsBytes(int index)
            {
                return msgIds_.getByteString(index);
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @param index The index to set the value at.
             * @param value The msgIds to set.
             * @return This builder for chaining.
             */
            public ApiMessageCheckStatusRequest.Builder

            setMsgIds(
                    int index,
                    String value)
            {
                // Null is rejected before the list is touched. The index must lie within the
                // current size, otherwise the list's set throws.
                if (value == null)
                {
                    throw new NullPointerException();
                }
                ensureMsgIdsIsMutable();
                msgIds_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @param value The msgIds to add.
             * @return This builder for chaining.
             */
            public ApiMessageCheckStatusRequest.Builder

            addMsgIds(
                    String value)
            {
                if (value == null)
                {
                    throw new NullPointerException();
                }
                // Appends at the end, after making sure the list is owned. Duplicates of existing
                // ids are allowed.
                ensureMsgIdsIsMutable();
                msgIds_.add(value);
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @param values The msgIds to add.
             * @return This builder for chaining.
             */
            public ApiMessageCheckStatusRequest.Builder

            addAllMsgIds(
                    Iterable<String> values)
            {
                // The list is made mutable first, then the base class's addAll helper appends the
                // values in iteration order.
                ensureMsgIdsIsMutable();
                addAll(values, msgIds_);
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @return This builder for chaining.
             */
            public ApiMessageCheckStatusRequest.Builder

            clearMsgIds()
            {
                // The list reference is replaced rather than cleared in place, because the old
                // list may still be shared with a built message.
                msgIds_ = LazyStringArrayList.EMPTY;
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
                return this;
            }

            /**
             * <pre>
             * 检查消息的id
             * </pre>
             *
             * <code>repeated string msgIds = 1;</code>
             *
             * @param value The bytes of the msgIds to add.
             * @return This builder for chaining.
             */
            public ApiMessageCheckStatusRequest.Builder

            addMsgIdsBytes(
                    ByteString value)
            {
                if (value == null)
                {
                    throw new NullPointerException();
                }
                // checkByteStringIsUtf8 throws IllegalArgumentException on bytes that are not
                // valid UTF-8. This matches the UTF-8 requirement that the parser enforces.
                checkByteStringIsUtf8(value);
                ensureMsgIdsIsMutable();
                // Stored as a ByteString, so no decoding happens until getMsgIds is called for
                // this element.
                msgIds_.add(value);
                onChanged();
                return this;
            }

            private int roomType_ = 0;

            /**
             * <code>.core.MessageRoomType roomType = 2;</code>
             *
             * @return The enum numeric value on the wire for roomType.
             */
            @Override

            public int getRoomTypeValue()
            {
                return roomType_;
            }

            /**
             * <code>.core.MessageRoomType roomType = 2;</code>
             *
             * @param value The enum numeric value on the wire for roomType to set.
             * @return This builder for chaining.
             */
            public ApiMessageCheckStatusRequest.Builder

            setRoomTypeValue(
                    int value)
            {
                // Any number is accepted, even one with no enum constant. getRoomType then reports
                // UNRECOGNIZED, while writeTo still writes the number unless it equals
                // MessageRoomGroup's number.
                roomType_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>.core.MessageRoomType roomType = 2;</code>
             *
             * @return The roomType.
             */
            @Override
            public MessageOuterClass.MessageRoomType

            getRoomType()
            {
                @SuppressWarnings("deprecation")
                MessageOuterClass.MessageRoomType result = MessageOuterClass.MessageRoomType.valueOf(roomType_);
                return result == null ? MessageOuterClass.MessageRoomType.UNRECOGNIZED : result;
            }

            /**
             * <code>.core.MessageRoomType roomType = 2;</code>
             *
             * @param value The roomType to set.
             * @return This builder for chaining.
             */
            public ApiMessageCheckStatusRequest.Builder

            setRoomType(MessageOuterClass.MessageRoomType value)
            {
                if (value == null)
                {
                    throw new NullPointerException();
                }

                // Only the number is stored, which keeps the builder's state the same as
                // setRoomTypeValue with that number.
                roomType_ = value.getNumber();
                onChanged();
                return this;
            }

            /**
             * <code>.core.MessageRoomType roomType = 2;</code>
             *
             * @return This builder for chaining.
             */
            public ApiMessageCheckStatusRequest.Builder

            clearRoomType()
            {

                // 0 is the proto3 default, so a later mergeFrom into another builder will not
                // overwrite that builder's room type with this one.
                roomType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public final ApiMessageCheckStatusRequest.Builder setUnknownFields(
                    final UnknownFieldSet unknownFields)
            {
                // Goes through the base class's proto3 path for replacing unknown fields.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final ApiMessageCheckStatusRequest.Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields)
            {
                return super.mergeUnknownFields(unknownFields);
            }

            // @@protoc_insertion_point(builder_scope:site.ApiMessageCheckStatusRequest)
        }

        // @@protoc_insertion_point(class_scope:site.ApiMessageCheckStatusRequest)
        private static final ApiMessageCheckStatusRequest DEFAULT_INSTANCE;

        static
        {
            // Built with the no-argument constructor: an empty list and room type 0.
            // getDefaultInstance, newBuilder, toBuilder and the identity check in mergeFrom all
            // rely on this single object.
            DEFAULT_INSTANCE = new ApiMessageCheckStatusRequest();
        }

        public static ApiMessageCheckStatusRequest getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        /**
         * Turns a CodedInputStream into a message by calling the private parsing constructor.
         * AbstractParser supplies the byte array, ByteString, ByteBuffer and stream overloads on
         * top of parsePartialFrom.
         */
        private static final Parser<ApiMessageCheckStatusRequest>
                PARSER = new AbstractParser<ApiMessageCheckStatusRequest>()
        {
            @Override
            public ApiMessageCheckStatusRequest parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException
            {
                return new ApiMessageCheckStatusRequest(input, extensionRegistry);
            }
        };

        public static Parser<ApiMessageCheckStatusRequest> parser()
        {
            return PARSER;
        }

        @Override
        public Parser<ApiMessageCheckStatusRequest> getParserForType()
        {
            return PARSER;
        }

        @Override
        public ApiMessageCheckStatusRequest getDefaultInstanceForType()
        {
            return DEFAULT_INSTANCE;
        }

    }

    

    

    /**
     * Read side shared by the response message and its Builder. The OrBuilder accessors let
     * callers read elements that may still be open element builders without forcing them to be
     * built.
     */
    public interface ApiMessageCheckStatusResponseOrBuilder extends
            // @@protoc_insertion_point(interface_extends:site.ApiMessageCheckStatusResponse)
            com.google.protobuf.MessageOrBuilder
    {

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        java.util.List<MessageOuterClass.StatusMessage>
        getStatusMessagesList();

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        MessageOuterClass.StatusMessage getStatusMessages(int index);

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        int getStatusMessagesCount();

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        java.util.List<? extends MessageOuterClass.StatusMessageOrBuilder>
        getStatusMessagesOrBuilderList();

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        MessageOuterClass.StatusMessageOrBuilder getStatusMessagesOrBuilder(
                int index);
    }

    /**
     * <pre>
     **
     * 返回指定的历史消息的status
     * </pre>
     * <p>
     * Protobuf type {@code site.ApiMessageCheckStatusResponse}
     */
    public static final class ApiMessageCheckStatusResponse extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:site.ApiMessageCheckStatusResponse)
            ApiMessageCheckStatusResponseOrBuilder
    {
        /**
         * Serialization id for the Serializable contract of the base message class.
         */
        private static final long serialVersionUID = 0L;

        // Use ApiMessageCheckStatusResponse.newBuilder() to construct.
        private ApiMessageCheckStatusResponse(GeneratedMessageV3.Builder<?> builder)
        {
            super(builder);
        }

        private ApiMessageCheckStatusResponse()
        {
            // Starts with an empty immutable list, which the parsing constructor replaces only
            // when at least one element is read.
            statusMessages_ = Collections.emptyList();
        }

        @Override

        public final UnknownFieldSet getUnknownFields()
        {
            return this.unknownFields;
        }

        private ApiMessageCheckStatusResponse(CodedInputStream input,
                                              ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            // Begins from the defaults, so a response with no elements on the wire keeps the empty
            // list.
            this();

            // Bit 0x1 records that the shared empty list has been swapped for an ArrayList owned
            // by this parse. Without the swap, the first add would fail on the immutable empty
            // list.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try
            {
                boolean done = false;
                while (!done)
                {
                    int tag = input.readTag();
                    switch (tag)
                    {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is (1<<3)|2: field 1, length-delimited. Each element is a nested
                        // status message read with that type's own parser and the same extension
                        // registry. An error inside any element aborts the whole parse, with the
                        // elements read so far attached.
                        case 10:
                        {

                            if ((mutable_bitField0_ & 0x00000001) != 0x00000001)
                            {
                                statusMessages_ = new ArrayList<MessageOuterClass.StatusMessage>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            statusMessages_.add(
                                    input.readMessage(MessageOuterClass.StatusMessage.parser(), extensionRegistry));
                            break;
                        }
                        default:
                        {
                            if (!parseUnknownFieldProto3(
                                    input, unknownFields, extensionRegistry, tag))
                            {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e)
            {
                // Attaches the partly filled response so a Builder merge can keep the elements
                // read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e)
            {
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally
            {
                // Runs on success and on failure: the list built here is wrapped unmodifiable, so
                // the message cannot be changed through getStatusMessagesList.
                if ((mutable_bitField0_ & 0x00000001) == 0x00000001)
                {
                    statusMessages_ = Collections.unmodifiableList(statusMessages_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor

        getDescriptor()
        {
            // Comes from the outer static block, which takes message type 1 of the file as the
            // response.
            return ApiMessageCheckStatus.responseDescriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable

        internalGetFieldAccessorTable()
        {
            return ApiMessageCheckStatus.responseFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ApiMessageCheckStatusResponse.class, ApiMessageCheckStatusResponse.Builder.class);
        }

        public static final int STATUSMESSAGES_FIELD_NUMBER = 1;
        /**
         * Either the shared empty list or an unmodifiable list, for the lifetime of the message.
         */
        private List<MessageOuterClass.StatusMessage> statusMessages_;

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        @Override
        public List<MessageOuterClass.StatusMessage> getStatusMessagesList()
        {
            return statusMessages_;
        }

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        @Override
        public List<? extends MessageOuterClass.StatusMessageOrBuilder>
        getStatusMessagesOrBuilderList()
        {
            // The same list is returned as OrBuilder views, because each built element also
            // implements the OrBuilder interface.
            return statusMessages_;
        }

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        @Override
        public int getStatusMessagesCount()
        {
            return statusMessages_.size();
        }

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        @Override
        public MessageOuterClass.StatusMessage getStatusMessages(int index)
        {
            return statusMessages_.get(index);
        }

        /**
         * <code>repeated .core.StatusMessage statusMessages = 1;</code>
         */
        @Override
        public MessageOuterClass.StatusMessageOrBuilder getStatusMessagesOrBuilder(
                int index)
        {
            return statusMessages_.get(index);
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized()
        {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // No required fields are declared here, so the check always succeeds and caches 1.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException
        {
            for (int i = 0; i < statusMessages_.size(); i++)
            {
                // writeMessage writes the tag, the element's length, then the element's bytes, in
                // list order. An empty list writes nothing.
                output.writeMessage(1, statusMessages_.get(i));
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize()
        {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < statusMessages_.size(); i++)
            {
                // computeMessageSize counts the tag, the length varint and the element's own size.
                // For example, a 5-byte element costs 1+1+5 = 7, and a 200-byte element costs
                // 1+2+200 = 203, because 200 needs a two-byte varint.
                size += CodedOutputStream
                        .computeMessageSize(1, statusMessages_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (obj == this)
            {
                return true;
            }
            if (!(obj instanceof ApiMessageCheckStatusResponse))
            {
                return super.equals(obj);
            }
            ApiMessageCheckStatusResponse other = (ApiMessageCheckStatusResponse) obj;

            boolean result = true;
            // Order-sensitive list equality, which compares the elements with their own equals.
            result = result && getStatusMessagesList()
                    .equals(other.getStatusMessagesList());
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @Override
        public int hashCode()
        {
            if (memoizedHashCode != 0)
            {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // The list adds to the hash only when non-empty, so an empty response hashes from the
            // descriptor and unknown fields alone.
            if (getStatusMessagesCount() > 0)
            {
                hash = (37 * hash) + STATUSMESSAGES_FIELD_NUMBER;
                hash = (53 * hash) + getStatusMessagesList().hashCode();
            }
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        public static ApiMessageCheckStatusResponse parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException
        {
            // All parseFrom overloads delegate to PARSER. The stream forms use
            // parseWithIOException so that read errors surface as IOException.
            return PARSER.parseFrom(data);
        }

        public static ApiMessageCheckStatusResponse parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApiMessageCheckStatusResponse parseFrom(
                ByteString data)

                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static ApiMessageCheckStatusResponse parseFrom(
                ByteString data,

                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApiMessageCheckStatusResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data);
        }

        public static ApiMessageCheckStatusResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApiMessageCheckStatusResponse parseFrom(InputStream input)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ApiMessageCheckStatusResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApiMessageCheckStatusResponse parseDelimitedFrom(InputStream input)
                throws IOException
        {
            // Reads a varint length prefix and then that many bytes, so responses can be read back
            // to back from a single stream.
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static ApiMessageCheckStatusResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApiMessageCheckStatusResponse parseFrom(
                CodedInputStream input)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ApiMessageCheckStatusResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public ApiMessageCheckStatusResponse.Builder

        newBuilderForType()
        {
            return newBuilder();
        }

        public static ApiMessageCheckStatusResponse.Builder

        newBuilder()
        {
            // The default instance yields a fresh builder without merging.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ApiMessageCheckStatusResponse.Builder

        newBuilder(ApiMessageCheckStatusResponse prototype)
        {
            // The prototype's element list is shared, not copied, until the builder first changes
            // it.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public ApiMessageCheckStatusResponse.Builder

        toBuilder()
        {
            // Non-default messages are merged into a new builder, which shares their element list
            // through mergeFrom.
            return this == DEFAULT_INSTANCE
                    ? new ApiMessageCheckStatusResponse.Builder() :
                    new ApiMessageCheckStatusResponse.Builder().mergeFrom(this);
        }

        @Override
        protected ApiMessageCheckStatusResponse.Builder

        newBuilderForType(
                BuilderParent parent)
        {
            // The parent is notified of changes in this builder when it is nested in another
            // builder.
            ApiMessageCheckStatusResponse.Builder builder = new ApiMessageCheckStatusResponse.Builder(parent);
            return builder;
        }

        /**
         * <pre>
         **
         * 返回指定的历史消息的status
         * </pre>
         * <p>
         * Protobuf type {@code site.ApiMessageCheckStatusResponse}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<ApiMessageCheckStatusResponse.Builder> implements
                // @@protoc_insertion_point(builder_implements:site.ApiMessageCheckStatusResponse)
                ApiMessageCheckStatusResponseOrBuilder
        {
            public static final Descriptors.Descriptor

            getDescriptor()
            {
                return ApiMessageCheckStatus.responseDescriptor;
            }

            @Override
            protected FieldAccessorTable

            internalGetFieldAccessorTable()
            {
                return ApiMessageCheckStatus.responseFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ApiMessageCheckStatusResponse.class, ApiMessageCheckStatusResponse.Builder.class);
            }

            // Construct using com.bralavex.proto.site.ApiMessageCheckStatus.ApiMessageCheckStatusResponse.newBuilder()
            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent)
            {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization()
            {
                // When the base class's flag is set, the field builder is created at once, so
                // every later call takes the field-builder branch instead of the plain list.
                if (GeneratedMessageV3.alwaysUseFieldBuilders)
                {
                    getStatusMessagesFieldBuilder();
                }
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder clear()
            {
                super.clear();
                // The builder has two storage modes: a plain list while statusMessagesBuilder_ is
                // null, and the field builder after that. clear resets whichever mode is active
                // and never switches between them.
                if (statusMessagesBuilder_ == null)
                {
                    statusMessages_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else
                {
                    statusMessagesBuilder_.clear();
                }
                return this;
            }

            @Override
            public Descriptors.Descriptor

            getDescriptorForType()
            {
                return ApiMessageCheckStatus.responseDescriptor;
            }

            @Override
            public ApiMessageCheckStatusResponse getDefaultInstanceForType()
            {
                return ApiMessageCheckStatusResponse.getDefaultInstance();
            }

            @Override
            public ApiMessageCheckStatusResponse

            build()
            {
                ApiMessageCheckStatusResponse result = buildPartial();
                if (!result.isInitialized())
                {
                    // With no required fields, this never throws, so build matches buildPartial.
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public ApiMessageCheckStatusResponse

            buildPartial()
            {
                ApiMessageCheckStatusResponse result = new ApiMessageCheckStatusResponse(this);
                int from_bitField0_ = bitField0_;
                // In list mode, an owned list is wrapped read-only and ownership is dropped, so
                // the message and builder share it until the next edit copies. In field-builder
                // mode, build() on the field builder produces the list, building any open element
                // builders so that their pending edits are included.
                if (statusMessagesBuilder_ == null)
                {
                    if ((bitField0_ & 0x00000001) == 0x00000001)
                    {
                        statusMessages_ = Collections.unmodifiableList(statusMessages_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.statusMessages_ = statusMessages_;
                } else
                {
                    result.statusMessages_ = statusMessagesBuilder_.build();
                }
                // Resets change tracking toward the parent after building.
                onBuilt();
                return result;
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder clone()
            {
                return super.clone();
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value)
            {
                return super.setField(field, value);
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder clearField(
                    Descriptors.FieldDescriptor field)
            {
                return super.clearField(field);
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder clearOneof(
                    Descriptors.OneofDescriptor oneof)
            {
                return super.clearOneof(oneof);
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder setRepeatedField(
                    Descriptors.FieldDescriptor field,
                    int index, Object value)
            {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value)
            {
                return super.addRepeatedField(field, value);
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder mergeFrom(Message other)
            {
                // A response of the same type takes the typed merge. Any other Message type is
                // merged reflectively by the base class.
                if (other instanceof ApiMessageCheckStatusResponse)
                {
                    return mergeFrom((ApiMessageCheckStatusResponse) other);
                } else
                {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ApiMessageCheckStatusResponse.Builder mergeFrom(ApiMessageCheckStatusResponse other)
            {
                // Merging the default instance is a no-op detected by identity.
                if (other == ApiMessageCheckStatusResponse.getDefaultInstance())
                {
                    return this;
                }
                // In list mode this follows the same rule as the request's ids: share the other
                // list when this one is empty, otherwise copy and append after the existing
                // elements. For example, [A] merged with [B, C] gives [A, B, C].
                if (statusMessagesBuilder_ == null)
                {
                    if (!other.statusMessages_.isEmpty())
                    {
                        if (statusMessages_.isEmpty())
                        {
                            statusMessages_ = other.statusMessages_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else
                        {
                            ensureStatusMessagesIsMutable();
                            statusMessages_.addAll(other.statusMessages_);
                        }
                        onChanged();
                    }
                } else
                {
                    if (!other.statusMessages_.isEmpty())
                    {
                        // If the field builder holds nothing, it is detached and dropped, and the
                        // other list is shared directly. A new field builder is created only when
                        // the base class's flag forces one. Otherwise the other elements are
                        // appended to the field builder.
                        if (statusMessagesBuilder_.isEmpty())
                        {
                            statusMessagesBuilder_.dispose();
                            statusMessagesBuilder_ = null;
                            statusMessages_ = other.statusMessages_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                            statusMessagesBuilder_ =
                                    GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getStatusMessagesFieldBuilder() : null;
                        } else
                        {
                            statusMessagesBuilder_.addAllMessages(other.statusMessages_);
                        }
                    }
                }
                // Unknown fields are merged, and onChanged runs once at the end for both modes.
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized()
            {
                return true;
            }

            @Override
            public ApiMessageCheckStatusResponse.Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException
            {
                ApiMessageCheckStatusResponse parsedMessage = null;
                try
                {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e)
                {
                    parsedMessage = (ApiMessageCheckStatusResponse) e.getUnfinishedMessage();
                    // Rethrows the underlying IOException if one exists, after the finally block
                    // below has merged whatever elements were parsed before the error.
                    throw e.unwrapIOException();
                } finally
                {
                    if (parsedMessage != null)
                    {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Bit 0x1 set means statusMessages_ is a private ArrayList owned by this builder. This
             * bit is also passed to the field builder when it is created.
             */
            private int bitField0_;

            /**
             * Storage for list mode. It is set to null once getStatusMessagesFieldBuilder hands
             * its contents to the field builder, which is why every accessor checks
             * statusMessagesBuilder_ first.
             */
            private List<MessageOuterClass.StatusMessage> statusMessages_ =
                    Collections.emptyList();

            /**
             * Copy-on-write step: copies the current elements into a new ArrayList and marks it
             * owned, so shared lists are never written to in place.
             */
            private void ensureStatusMessagesIsMutable()
            {
                if ((bitField0_ & 0x00000001) != 0x00000001)
                {
                    statusMessages_ = new ArrayList<MessageOuterClass.StatusMessage>(statusMessages_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * Created lazily. While it is non-null it owns the element data, and statusMessages_
             * is null.
             */
            private RepeatedFieldBuilderV3<
                    MessageOuterClass.StatusMessage, MessageOuterClass.StatusMessage.Builder, MessageOuterClass.StatusMessageOrBuilder> statusMessagesBuilder_;

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public List<MessageOuterClass.StatusMessage> getStatusMessagesList()
            {
                if (statusMessagesBuilder_ == null)
                {
                    // List mode returns a read-only view. Field-builder mode asks the field
                    // builder for its message list.
                    return Collections.unmodifiableList(statusMessages_);
                } else
                {
                    return statusMessagesBuilder_.getMessageList();
                }
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public int getStatusMessagesCount()
            {
                if (statusMessagesBuilder_ == null)
                {
                    return statusMessages_.size();
                } else
                {
                    return statusMessagesBuilder_.getCount();
                }
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public MessageOuterClass.StatusMessage getStatusMessages(int index)
            {
                if (statusMessagesBuilder_ == null)
                {
                    return statusMessages_.get(index);
                } else
                {
                    return statusMessagesBuilder_.getMessage(index);
                }
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder setStatusMessages(
                    int index, MessageOuterClass.StatusMessage value)
            {
                if (statusMessagesBuilder_ == null)
                {
                    // In list mode a null value is rejected here, before the copy-on-write step.
                    // In field-builder mode the value is handed straight to setMessage.
                    if (value == null)
                    {
                        throw new NullPointerException();
                    }
                    ensureStatusMessagesIsMutable();
                    statusMessages_.set(index, value);
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder setStatusMessages(
                    int index, MessageOuterClass.StatusMessage.Builder builderForValue)
            {
                if (statusMessagesBuilder_ == null)
                {
                    ensureStatusMessagesIsMutable();
                    // builderForValue is built at once, so later edits to that builder do not
                    // reach this list.
                    statusMessages_.set(index, builderForValue.build());
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder addStatusMessages(MessageOuterClass.StatusMessage value)
            {
                if (statusMessagesBuilder_ == null)
                {
                    if (value == null)
                    {
                        throw new NullPointerException();
                    }
                    ensureStatusMessagesIsMutable();
                    statusMessages_.add(value);
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder addStatusMessages(
                    int index, MessageOuterClass.StatusMessage value)
            {
                if (statusMessagesBuilder_ == null)
                {
                    if (value == null)
                    {
                        throw new NullPointerException();
                    }
                    ensureStatusMessagesIsMutable();
                    // Inserts at index and shifts later elements up. The index may equal the
                    // current size, which appends.
                    statusMessages_.add(index, value);
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder addStatusMessages(
                    MessageOuterClass.StatusMessage.Builder builderForValue)
            {
                if (statusMessagesBuilder_ == null)
                {
                    ensureStatusMessagesIsMutable();
                    // Stores a snapshot built from the given builder, not the builder itself.
                    statusMessages_.add(builderForValue.build());
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder addStatusMessages(
                    int index, MessageOuterClass.StatusMessage.Builder builderForValue)
            {
                if (statusMessagesBuilder_ == null)
                {
                    ensureStatusMessagesIsMutable();
                    statusMessages_.add(index, builderForValue.build());
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder addAllStatusMessages(
                    Iterable<? extends MessageOuterClass.StatusMessage> values)
            {
                if (statusMessagesBuilder_ == null)
                {
                    ensureStatusMessagesIsMutable();
                    // Ensures ownership, then appends all values in iteration order through the
                    // base class helper.
                    addAll(values, statusMessages_);
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder clearStatusMessages()
            {
                if (statusMessagesBuilder_ == null)
                {
                    // The list reference is swapped for the empty list rather than cleared,
                    // because the old list may be shared with a built message.
                    statusMessages_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public ApiMessageCheckStatusResponse.Builder removeStatusMessages(int index)
            {
                if (statusMessagesBuilder_ == null)
                {
                    ensureStatusMessagesIsMutable();
                    // Removes at index and shifts later elements down. An index out of range makes
                    // the list throw.
                    statusMessages_.remove(index);
                    onChanged();
                } else
                {
                    statusMessagesBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public MessageOuterClass.StatusMessage.Builder getStatusMessagesBuilder(
                    int index)
            {
                // Asking for an element builder switches this builder permanently to field-builder
                // mode. The returned builder edits that element in place, and the edits appear in
                // the next build.
                return getStatusMessagesFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public MessageOuterClass.StatusMessageOrBuilder getStatusMessagesOrBuilder(
                    int index)
            {
                // In field-builder mode, this returns the open element builder if one exists, so
                // unbuilt edits are visible without building.
                if (statusMessagesBuilder_ == null)
                {
                    return statusMessages_.get(index);
                } else
                {
                    return statusMessagesBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public List<? extends MessageOuterClass.StatusMessageOrBuilder>
            getStatusMessagesOrBuilderList()
            {
                if (statusMessagesBuilder_ != null)
                {
                    return statusMessagesBuilder_.getMessageOrBuilderList();
                } else
                {
                    return Collections.unmodifiableList(statusMessages_);
                }
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public MessageOuterClass.StatusMessage.Builder addStatusMessagesBuilder()
            {
                // Appends a new element builder that starts from the status message's default
                // instance. It becomes a built element on the next build.
                return getStatusMessagesFieldBuilder().addBuilder(
                        MessageOuterClass.StatusMessage.getDefaultInstance());
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public MessageOuterClass.StatusMessage.Builder addStatusMessagesBuilder(
                    int index)
            {
                return getStatusMessagesFieldBuilder().addBuilder(
                        index, MessageOuterClass.StatusMessage.getDefaultInstance());
            }

            /**
             * <code>repeated .core.StatusMessage statusMessages = 1;</code>
             */
            public List<MessageOuterClass.StatusMessage.Builder>
            getStatusMessagesBuilderList()
            {
                return getStatusMessagesFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<
                    MessageOuterClass.StatusMessage, MessageOuterClass.StatusMessage.Builder, MessageOuterClass.StatusMessageOrBuilder>
            getStatusMessagesFieldBuilder()
            {
                // On first use, the current list is handed over together with a flag saying
                // whether this builder owns it, so the field builder knows whether it must copy
                // before changing it. The parent link and the isClean state are passed along as
                // well. statusMessages_ is then nulled so no code path reads the stale list.
                if (statusMessagesBuilder_ == null)
                {
                    statusMessagesBuilder_ = new RepeatedFieldBuilderV3<
                            MessageOuterClass.StatusMessage, MessageOuterClass.StatusMessage.Builder, MessageOuterClass.StatusMessageOrBuilder>(
                            statusMessages_,
                            ((bitField0_ & 0x00000001) == 0x00000001),
                            getParentForChildren(),
                            isClean());
                    statusMessages_ = null;
                }
                return statusMessagesBuilder_;
            }

            @Override
            public final ApiMessageCheckStatusResponse.Builder setUnknownFields(
                    final UnknownFieldSet unknownFields)
            {
                // Goes through the base class's proto3 path for replacing unknown fields.
                return super.setUnknownFieldsProto3(unknownFields);
            }

            @Override
            public final ApiMessageCheckStatusResponse.Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields)
            {
                return super.mergeUnknownFields(unknownFields);
            }

            // @@protoc_insertion_point(builder_scope:site.ApiMessageCheckStatusResponse)
        }

        // @@protoc_insertion_point(class_scope:site.ApiMessageCheckStatusResponse)
        private static final ApiMessageCheckStatusResponse DEFAULT_INSTANCE;

        static
        {
            // Default response with an empty element list, shared by getDefaultInstance,
            // newBuilder and the identity check in mergeFrom.
            DEFAULT_INSTANCE = new ApiMessageCheckStatusResponse();
        }

        public static ApiMessageCheckStatusResponse getDefaultInstance()
        {
            return DEFAULT_INSTANCE;
        }

        private static final Parser<ApiMessageCheckStatusResponse>
                PARSER = new AbstractParser<ApiMessageCheckStatusResponse>()
        {
            @Override
            public ApiMessageCheckStatusResponse parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException
            {
                // Each call runs the parsing constructor on the given stream. Error handling and
                // the partial message come from that constructor.
                return new ApiMessageCheckStatusResponse(input, extensionRegistry);
            }
        };

        public static Parser<ApiMessageCheckStatusResponse> parser()
        {
            return PARSER;
        }

        @Override
        public Parser<ApiMessageCheckStatusResponse> getParserForType()
        {
            return PARSER;
        }

        @Override
        public ApiMessageCheckStatusResponse getDefaultInstanceForType()
        {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Set once in the static block below. The nested request classes read this field in
     * getDescriptor and getDescriptorForType.
     */
    private static final Descriptors.Descriptor
            requestDescriptor;
    /**
     * Built from the request descriptor with the request's field names. It is bound to classes
     * lazily through ensureFieldAccessorsInitialized.
     */
    private static final
    GeneratedMessageV3.FieldAccessorTable requestFieldAccessorTable;
    private static final Descriptors.Descriptor
            responseDescriptor;
    private static final
    GeneratedMessageV3.FieldAccessorTable responseFieldAccessorTable;

    public static Descriptors.FileDescriptor

    getFileDescriptor()
    {
        return fileDescriptor;
    }

    public static Descriptors.FileDescriptor getDescriptor() { return getFileDescriptor(); }
    /**
     * Assigned by the assigner callback while internalBuildGeneratedFileFrom runs. Every getter
     * above reads it afterwards.
     */
    private static Descriptors.FileDescriptor
            fileDescriptor;

    static
    {
        // Serialized descriptor of the file, split into string pieces. The field names, numbers
        // and types in it must stay in step with the tag cases, the writeTo field numbers and the
        // accessor-table names used by the classes above.
        String[] descriptorData = {
                "\n\"site/api_message_checkStatus.proto\022\004s" +
                        "ite\032\022core/message.proto\"W\n\034ApiMessageChe" +
                        "ckStatusRequest\022\016\n\006msgIds\030\001 \003(\t\022\'\n\010room" +
                        "Type\030\002 \001(\0162\025.core.MessageRoomType\"L\n\035Api" +
                        "MessageCheckStatusResponse\022+\n\016statusMess" +
                        "ages\030\001 \003(\0132\023.core.StatusMessageBX\n\023com.z" +
                        "aly.proto.siteZ/github.com/duckchat/duck" +
                        "chat-gateway/proto/site\312\002\017Zaly\\Proto\\Sit" +
                        "eb\006proto3"
        };
        Descriptors.FileDescriptor.

                InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner()
                {
                    // Receives the finished file descriptor and stores it. Returning null supplies
                    // no extension registry.
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root)
                    {
                        fileDescriptor = root;
                        return null;
                    }
                };
        // Builds the FileDescriptor from the data and resolves referenced types against the given
        // dependencies. The dependency descriptor is needed because roomType and the status
        // messages use types declared there.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        MessageOuterClass.getDescriptor(),
                }, assigner);
        // Index 0 is the request and index 1 the response, following their order in the descriptor
        // data. Swapping the indexes would give each class the other's descriptor.
        requestDescriptor =
                getFileDescriptor().getMessageTypes().get(0);
        // The names are camel-case field names in field order. The accessor table prefixes them to
        // find methods such as getMsgIds, setRoomType and addStatusMessages by reflection.
        requestFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                requestDescriptor,
                new String[]{"MsgIds", "RoomType",});
        responseDescriptor =
                getFileDescriptor().getMessageTypes().get(1);
        responseFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                responseDescriptor,
                new String[]{"StatusMessages",});
        // The result is discarded; the call only makes sure the dependency's descriptor is
        // initialized once this block finishes.
        MessageOuterClass.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)
}
