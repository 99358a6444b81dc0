/*
 * Carries one request, response or push: its action, header map, Any body and package id, plus a
 * local error and an extra object that toTransportData never sends. create packs a request and
 * adds the session header; toTransportData serializes the packet for sending, and
 * fromTransportData rebuilds one from received data. The success and error readers combine the
 * local error, which takes precedence, with the result and tips headers.
 */
package com.pelravan.zaly.network.bean;

import com.pelravan.zaly.bean.IErrorCode;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.network.error.ErrorResponse;
import com.google.protobuf.Any;
import com.google.protobuf.Message;
import com.bralavex.proto.core.Net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求、响应和推送的数据包，对应线上的 core.Net.TransportData。
 * 请求头 "_3" 为会话 id；响应头 "_1" 为结果码（"success" 表示成功），"_2" 为提示文字。
 * 本地出错（连接失败、解码失败等）时 error 不为空。
 */
public class ImPacket {
    public static final String HEADER_RESULT = "_1";
    public static final String HEADER_TIPS = "_2";
    public static final String HEADER_SESSION = "_3";

    private String action;
    /**
     * Never null, since setHeader replaces a null map with a new empty one.
     */
    private Map<String, String> header = new HashMap<>();
    private Any body;
    /**
     * Written into and read back from TransportData; it stays 0 until set.
     */
    private long packageId;
    private IErrorCode error;
    private Object extra;

    public static ImPacket create(String action, Message request, Site site) {
        ImPacket packet = new ImPacket();
        packet.setAction(action);
        if (request != null) {
            // Any.pack records the message type so the reader can unpack by class later; a null
            // request leaves the body unset.
            packet.setBody(Any.pack(request));
        }
        packet.setSite(site);
        return packet;
    }

    /**
     * 把站点的会话 id 放进请求头；登录前（会话 id 为空）不放
     */
    public void setSite(Site site) {
        if (site != null && !site.getRemark().isEmpty()) {
            header.put(HEADER_SESSION, site.getRemark());
        } else {
            // Removing the header means that setting a site without a session clears any session
            // id set earlier.
            header.remove(HEADER_SESSION);
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * getMethod, getType and getAction all read the same action field.
     */
    public String getMethod() {
        return action;
    }

    public void setMethod(String method) {
        this.action = method;
    }

    public String getType() {
        return action;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        // Copies the map, so the caller's later changes do not reach this packet, and the header
        // stays writable for setSite even when the source is protobuf's read-only header map.
        this.header = header == null ? new HashMap<String, String>() : new HashMap<>(header);
    }

    public Any getBody() {
        return body;
    }

    public Any getPayload() {
        return body;
    }

    public void setBody(Any body) {
        this.body = body;
    }

    public boolean isSuccess() {
        // Needs both no local error and a result header equal to "success"; a reply without a
        // result header counts as failure.
        return error == null && "success".equals(header.get(HEADER_RESULT));
    }

    /**
     * 错误码文字：本地错误的码，否则为响应头 "_1"
     */
    public String getError() {
        return error != null ? error.getCode() : header.get(HEADER_RESULT);
    }

    /**
     * 本地错误，否则由响应头 "_1"、"_2" 组成的结果，两者都没有时为 null
     */
    public IErrorCode getErrorCode() {
        // A local error takes precedence over any headers, even on a packet whose headers say
        // "success".
        if (error != null) {
            return error;
        }
        if (header.containsKey(HEADER_RESULT)) {
            return new ErrorResponse(header.get(HEADER_RESULT), header.get(HEADER_TIPS));
        }
        return null;
    }

    public String getErrorMessage() {
        // An ErrorResponse supplies its info text; any other local error falls back to its code,
        // the only text known for it.
        if (error instanceof ErrorResponse) {
            return ((ErrorResponse) error).getInfo();
        }
        return error != null ? error.getCode() : header.get(HEADER_TIPS);
    }

    public void setError(IErrorCode error) {
        this.error = error;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public Net.TransportData toTransportData() {
        Net.TransportData.Builder builder = Net.TransportData.newBuilder()
                .setAction(action == null ? "" : action)
                .putAllHeader(header)
                .setPackageId(packageId);
        // The body is set only when present, since protobuf's setBody rejects null.
        if (body != null) {
            builder.setBody(body);
        }
        return builder.build();
    }

    public byte[] toByteArray() {
        return toTransportData().toByteArray();
    }

    /**
     * 由收到的 TransportData 生成数据包
     */
    public static ImPacket fromTransportData(Net.TransportData data) {
        ImPacket packet = new ImPacket();
        packet.setAction(data.getAction());
        packet.setHeader(data.getHeaderMap());
        // TransportData.getBody returns a default Any when no body was sent, so the body here is
        // not null.
        packet.setBody(data.getBody());
        packet.setPackageId(data.getPackageId());
        return packet;
    }

    @Override
    public String toString() {
        return "ImPacket{action='" + action + "', packageId=" + packageId + ", header=" + header
                + (error != null ? ", error=" + error : "") + '}';
    }
}
