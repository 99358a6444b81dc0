/*
 * Converts between protobuf message types used for chat content and their JSON text, using the
 * JsonFormat class. Each parser merges the JSON into a fresh builder and handles parse errors by
 * printing the stack trace and returning a fallback. The fallback is null for methods that return
 * builders or messages, and an empty string for the two that return only body text. The toJson
 * overloads convert the other way, and the last three methods are alternative names for the image,
 * document and audio parsers.
 */
package com.pelravan.zaly.util;

import android.text.TextUtils;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessageV3;
import com.googlecode.protobuf.format.JsonFormat;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Site;

public class ProtoJsonUtils {


    /**
     * Returns the builder without building it, so the caller can still change fields first; null
     * means the JSON could not be parsed.
     */
    public static MessageOuterClass.ImageMessage.Builder fromImageJson(String content) {
        MessageOuterClass.ImageMessage.Builder messageBuilder = null;
        try {
            messageBuilder = MessageOuterClass.ImageMessage.newBuilder();
            JsonFormat formatter = new JsonFormat();
            // The empty registry means no protobuf extensions are recognised while merging.
            formatter.merge(content, ExtensionRegistry.getEmptyRegistry(), messageBuilder);
            return messageBuilder;
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }
        // Only JsonFormat.ParseException is caught; any other runtime exception from merge reaches
        // the caller.
        return null;
    }

    public static MessageOuterClass.AudioMessage.Builder fromAudioJson(String content) {
        MessageOuterClass.AudioMessage.Builder messageBuilder = null;
        try {
            messageBuilder = MessageOuterClass.AudioMessage.newBuilder();
            JsonFormat formatter = new JsonFormat();
            formatter.merge(content, ExtensionRegistry.getEmptyRegistry(), messageBuilder);
            return messageBuilder;
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MessageOuterClass.DocumentMessage.Builder fromDocumentJson(String content) {
        MessageOuterClass.DocumentMessage.Builder messageBuilder = null;
        try {
            messageBuilder = MessageOuterClass.DocumentMessage.newBuilder();
            JsonFormat formatter = new JsonFormat();
            formatter.merge(content, ExtensionRegistry.getEmptyRegistry(), messageBuilder);
            return messageBuilder;
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the notice body, or "" when parsing fails, so an empty body and a parse failure give
     * the same result.
     */
    public static String fromNoticeJson(String content) {
        String bodyContent = "";
        try {
            MessageOuterClass.NoticeMessage.Builder notice = MessageOuterClass.NoticeMessage.newBuilder();
            JsonFormat formatter = new JsonFormat();
            formatter.merge(content, ExtensionRegistry.getEmptyRegistry(), notice);
            MessageOuterClass.NoticeMessage noticeMessage = notice.build();
            bodyContent = noticeMessage.getBody();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }
        return bodyContent;
    }

    /**
     * Same as fromNoticeJson but for TextMessage; "" covers both an empty body and invalid JSON.
     */
    public static String fromTextJson(String content) {
        String textContent = "";
        try {
            MessageOuterClass.TextMessage.Builder notice = MessageOuterClass.TextMessage.newBuilder();
            JsonFormat formatter = new JsonFormat();
            formatter.merge(content, ExtensionRegistry.getEmptyRegistry(), notice);
            MessageOuterClass.TextMessage textMessage = notice.build();
            textContent = textMessage.getBody();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }
        return textContent;
    }

    public static MessageOuterClass.WebNoticeMessage fromWebNoticeJson(String content) {
        try {
            MessageOuterClass.WebNoticeMessage.Builder builder = MessageOuterClass.WebNoticeMessage.newBuilder();
            JsonFormat formatter = new JsonFormat();
            formatter.merge(content, ExtensionRegistry.getEmptyRegistry(), builder);
            return builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MessageOuterClass.WebMessage fromWebJson(String content) {
        try {
            MessageOuterClass.WebMessage.Builder builder = MessageOuterClass.WebMessage.newBuilder();
            JsonFormat formatter = new JsonFormat();
            formatter.merge(content, ExtensionRegistry.getEmptyRegistry(), builder);
            return builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null message yields "" without calling the formatter. GeneratedMessageV3 extends
     * AbstractMessage, so Java picks this overload for any generated message, and the one below is
     * reached only for other AbstractMessage types.
     */
    public static String toJson(GeneratedMessageV3 msg) {
        if (msg == null) {
            return "";
        }

        JsonFormat formatter = new JsonFormat();
        return formatter.printToString(msg);
    }

    public static String toJson(AbstractMessage msg) {
        JsonFormat formatter = new JsonFormat();
        return formatter.printToString(msg);
    }

    //json to Version
    public static Site.Version fromVersionJson(String json) {
        // Null or empty JSON returns null before any parsing, which toVersionCode later turns into
        // 0.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Site.Version.Builder builder = Site.Version.newBuilder();
            JsonFormat formatter = new JsonFormat();
            formatter.merge(json, ExtensionRegistry.getEmptyRegistry(), builder);
            return builder.build();
        } catch (JsonFormat.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Alias of fromImageJson, with the same null result on a parse failure.
     */
    public static MessageOuterClass.ImageMessage.Builder toImageMessageBuilder(String content) {
        return fromImageJson(content);
    }

    /**
     * Alias of fromDocumentJson, with the same null result on a parse failure.
     */
    public static MessageOuterClass.DocumentMessage.Builder parseDocumentMessage(String content) {
        return fromDocumentJson(content);
    }

    /**
     * Alias of fromAudioJson, with the same null result on a parse failure.
     */
    public static MessageOuterClass.AudioMessage.Builder parseAudioMessage(String content) {
        return fromAudioJson(content);
    }
}
