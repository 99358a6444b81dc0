/*
 * Builds session id strings from a prefix ("U2-" or "GP-"), at most the first eight characters of
 * an optional id, and the current time in milliseconds.
 */
package com.pelravan.zaly.util;

import com.blankj.utilcode.util.StringUtils;

/**
 * 创建会话id
 * U2 会话id -> U2-最多8位用户ID-timestamp
 * 群   会话id -> GP-最多8位群ID-timestamp
 */
public class SessionIdUtils {

    public static String createU2SessionId(String optionalId) {
        StringBuilder sessionId = new StringBuilder();
        sessionId.append("U2-");

        if (!StringUtils.isEmpty(optionalId)) {
            int length = optionalId.length();
            // Example: "abcdefghijk" gives "U2-abcdefgh-" plus the millis, and "abc" gives
            // "U2-abc-" plus the millis. A null or empty id skips both the id and its dash. Two
            // calls in the same millisecond with the same id give equal ids.
            String idStr = optionalId.substring(0, length >= 8 ? 8 : length);
            sessionId.append(idStr);
            sessionId.append("-");
        }
        sessionId.append(System.currentTimeMillis());

        return sessionId.toString();
    }

    public static String createGroupSessionId(String optionalId) {
        StringBuilder sessionId = new StringBuilder();
        sessionId.append("GP-");

        if (!StringUtils.isEmpty(optionalId)) {
            int length = optionalId.length();
            String idStr = optionalId.substring(0, length >= 8 ? 8 : length);
            sessionId.append(idStr);
            sessionId.append("-");
        }
        sessionId.append(System.currentTimeMillis());

        return sessionId.toString();
    }
}
