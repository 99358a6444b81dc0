/*
 * Sends ImPackets to a site as HTTP POSTs through the shared OkHttpClientHolder client. Each
 * packet's header, action and body are wrapped in a Net.TransportData protobuf and Base64-encoded
 * as a form body, and a 2xx reply is decoded back the same way. send runs asynchronously and
 * reports through the inherited deliverResult and deliverError. sendAndWait blocks on the caller's
 * thread and returns one result packet with any error set on it. A failed async im.cts.message is
 * resent once, and if the resend fails too, markMessageStatus updates the stored message and posts
 * an update event.
 */
package com.pelravan.zaly.network.http;

import android.os.Bundle;
import android.util.Base64;

import com.pelravan.ducklog.DuckLog;
import com.pelravan.ducklog.tag.DuckTagLog;
import com.pelravan.zaly.basic.event.EventPoster;
import com.pelravan.zaly.db.dao.SiteGroupMessageManager;
import com.pelravan.zaly.db.dao.SiteMessageRepository;
import com.pelravan.zaly.db.model.SiteGroupMessage;
import com.pelravan.zaly.db.model.SiteU2Message;
import com.pelravan.zaly.network.bean.ImPacket;
import com.pelravan.zaly.network.bean.ServerProtocol;
import com.pelravan.zaly.network.bean.SiteInfo;
import com.pelravan.zaly.network.client.BaseNetworkClient;
import com.pelravan.zaly.network.client.ResponseCallback;
import com.pelravan.zaly.network.error.ErrorResponse;
import com.pelravan.zaly.network.error.NetError;
import com.pelravan.zaly.network.error.RequestError;
import com.blankj.utilcode.util.StringUtils;
import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;
import com.bralavex.proto.core.MessageOuterClass;
import com.bralavex.proto.core.Net;
import com.bralavex.proto.site.ImCtsMessage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpNetworkClient extends BaseNetworkClient {
    private static final String TAG = "HttpNetworkClient";
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Target site: buildUrl uses it for every request URL, and markMessageStatus uses its site id
     * to find the stored message.
     */
    private SiteInfo site;

    public HttpNetworkClient(SiteInfo site) {
        this.site = site;
    }

    @Override
    public void send(final ImPacket packet) {
        // No callback is passed. The last argument allows the single resend and is true only for
        // the im.cts.message action.
        sendRequest(packet, null, packet.getAction().equals("im.cts.message"));
    }


    /**
     * isImCtsMessage means a resend is still allowed. For example, an im.cts.message fails, so
     * failed() delivers the error and calls sendRequest again with false. If that second call also
     * fails, failed() takes the other branch and calls markMessageStatus, so there is at most one
     * resend.
     */
    private void sendRequest(final ImPacket packet, final ResponseCallback callback, final boolean isImCtsMessage) {

        // Each attempt gets its own result packet, which the enqueued callback fills on success or
        // failure.
        final ImPacket result = new ImPacket();
        try {
            if (packet == null || StringUtils.isEmpty(packet.getAction())) {
                result.setError(new ErrorResponse(RequestError.ERROR_PARAMS));
                deliverResult(result, callback, false);
                return;
            }
            String action = packet.getAction();
            Net.TransportData transportData = Net.TransportData.newBuilder()
                    .putAllHeader(packet.getHeader())
                    .setAction(action)
                    .setBody(packet.getBody())
                    .build();

            OkHttpClient client = OkHttpClientHolder.getClient();

            // NO_WRAP keeps the Base64 text on one line; the reply body is decoded with the same
            // flag.
            RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE,
                    Base64.encode(transportData.toByteArray(), Base64.NO_WRAP));
            String url = buildUrl(packet.getAction(), site, ServerProtocol.HTTP);
            DuckTagLog.info(TAG, "action=" + packet.getAction() + " url=" + url);

            client.newCall(
                    new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Reached when no HTTP response arrives, such as a connection error or
                            // one of the 6-second timeouts set in OkHttpClientHolder; the error
                            // carries the HTTP_CONN_ERROR code and the exception message.
                            failed(new ErrorResponse(NetError.HTTP_CONN_ERROR.getCode(), e.getMessage()), e);
                        }

                        /**
                         * The error is delivered first, then the one retry or the failed-status
                         * mark follows.
                         */
                        private void failed(ErrorResponse error, Exception e) {
                            result.setError(error);
                            // The request's action is used because no reply was parsed to supply
                            // one.
                            result.setAction(packet.getAction());
                            deliverError(result, callback, e);

                            if (isImCtsMessage) {
                                sendRequest(packet, callback, false);
                            } else {
                                markMessageStatus(packet);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only 2xx responses are parsed; any other status is delivered as an
                            // error, then retried or marked.
                            if (response.isSuccessful()) {
                                try {
                                    // bytes() reads the whole body and closes it, so this branch
                                    // needs no separate close.
                                    byte[] bytes = Base64.decode(response.body().bytes(), Base64.NO_WRAP);
                                    // An empty body is treated as bad data and handled by the
                                    // catch below.
                                    if (bytes.length == 0) {
                                        throw new IOException("empty response body");
                                    }
                                    Net.TransportData transportData = Net.TransportData.parseFrom(bytes);
                                    Any anyBody = transportData.getBody();
                                    // Action and body come from the reply; unlike sendBlocking,
                                    // reply headers are not copied to the result.
                                    result.setAction(transportData.getAction());
                                    result.setBody(anyBody);
                                    deliverResult(result, callback, true);

                                } catch (Exception e) {
                                    // Any decode or parse failure, including the empty-body case,
                                    // is reported under the BAD_BASE_64 code and then goes through
                                    // the same resend-or-mark path.
                                    failed(new ErrorResponse(NetError.BAD_BASE_64.getCode(), "action" + packet.getAction() + " | message" + e.getMessage()), e);
                                }
                            } else {
                                // The body is not read on this branch, so closing the response
                                // releases its connection.
                                response.close();
                                // The error code is the HTTP status as text: a 404 reply gives
                                // code "404" with the reason phrase as the message.
                                failed(new ErrorResponse(String.valueOf(response.code()), response.message()),
                                        new IOException("HTTP " + response.code()));
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown before the call is enqueued, while building the protobuf, body or
            // URL, are delivered here with no resend and no status mark.
            deliverError(result, callback, e);
        }
    }

    @Override
    public ImPacket sendAndWait(ImPacket packet) {
        return sendBlocking(packet);
    }

    /**
     * execute() blocks the calling thread for the whole exchange, so on Android this must run off
     * the main thread. Only IOException is caught; other exceptions reach the caller.
     */
    private ImPacket sendBlocking(ImPacket packet) {
        String action = packet.getAction();
        ImPacket result = new ImPacket();
        // Extra and action are copied first so that every returned result carries them, including
        // error results; a successful reply later replaces the action.
        result.setExtra(packet.getExtra());
        result.setAction(action);

        if (packet == null || StringUtils.isEmpty(action)) {
            result.setError(new ErrorResponse(RequestError.ERROR_PARAMS));

            return result;
        }

        try {
            OkHttpClient httpClient = OkHttpClientHolder.getClient();

            String url = buildUrl(packet.getAction(), site, ServerProtocol.HTTP);
            DuckTagLog.debug(TAG, "action=" + packet.getAction() + " url=" + url);

            Net.TransportData transportData = Net.TransportData.newBuilder()
                    .putAllHeader(packet.getHeader())
                    .setAction(packet.getAction())
                    .setBody(packet.getBody())
                    .build();

            RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE,
                    Base64.encode(transportData.toByteArray(), Base64.NO_WRAP));

            Response response = httpClient.newCall(new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build()).execute();
            if (response.isSuccessful()) {
                try {
                    // Decoding mirrors the request encoding: Base64 text back to TransportData
                    // bytes.
                    Net.TransportData transportData2 = Net.TransportData.parseFrom(Base64.decode(response.body().bytes(), Base64.NO_WRAP));
                    result.setAction(transportData2.getAction());
                    result.setBody(transportData2.getBody());
                    result.setHeader(transportData2.getHeaderMap());
                } catch (Exception e) {
                    // A malformed reply is reported under BAD_BASE_64 instead of throwing.
                    result.setError(new ErrorResponse(NetError.BAD_BASE_64.getCode(), "action" + packet.getAction() + " | message" + e.getMessage()));
                }
            } else {
                // Uses the same error shape as the async path: the HTTP status as text plus the
                // reason phrase.
                result.setError(new ErrorResponse(String.valueOf(response.code()), response.message()));
                response.close();
            }

        } catch (IOException e) {
            // Connection failures and timeouts end here with the fixed code
            // network.error.exception and the exception text.
            result.setError(new ErrorResponse("network.error.exception", e.toString()));
            DuckLog.error(e);
        }
        return result;
    }

    @Override
    protected void disconnectWithError(Throwable t) {

    }

    /**
     * http 请求非长期连接，所以此处直接返回 true
     *
     * @return true
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    /**
     * 发送消息标记该信息为失败消息
     *
     * @param packet 发送的消息
     */
    public void markMessageStatus(ImPacket packet) {
        try {
            if ("im.cts.message".equals(packet.getAction())) {
                String msgId;
                ImCtsMessage.ImCtsMessageRequest request = packet.getBody().unpack(ImCtsMessage.ImCtsMessageRequest.class);
                msgId = request.getMessage().getMsgId();
                if (request.getMessage().getRoomType() == MessageOuterClass.MessageRoomType.MessageRoomU2) {
                    // The argument order differs between stores: this lookup takes the site id
                    // first, while the group lookup below takes the message id first.
                    SiteU2Message message = SiteMessageRepository.findMessage(site.getSiteId(), msgId);
                    message.setMsgStatus(3);
                    SiteMessageRepository.updateMessage(message);
                } else {
                    SiteGroupMessage message = SiteGroupMessageManager.findMessage(msgId, site.getSiteId());
                    message.setMsgStatus(3);
                    SiteGroupMessageManager.updateMessage(message);
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_msg_id", msgId);
                EventPoster.postMessageUpdated(bundle);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
