/*
 * Lazily builds one OkHttpClient, shared by the HTTP and WebSocket clients, with 6-second connect,
 * read and write timeouts plus the default-header and logging interceptors.
 */
package com.pelravan.zaly.network.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttpClient 提供者，单例
 *
 * @see OkHttpClient
 */
public class OkHttpClientHolder {
    private static OkHttpClient client = null;

    private OkHttpClientHolder() {
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient
                            .Builder()
                            .connectTimeout(6, TimeUnit.SECONDS)
                            .readTimeout(6, TimeUnit.SECONDS)
                            .writeTimeout(6, TimeUnit.SECONDS)
                            .addInterceptor(new DefaultHeaderInterceptor())
                            .addInterceptor(LoggingInterceptors.createLoggingInterceptor())
                            .build();
                }
            }

        }

        // These dispatcher limits are reapplied on every call, not only at creation; they cap
        // concurrent async calls at 256 overall and 64 per host.
        client.dispatcher().setMaxRequests(256);
        client.dispatcher().setMaxRequestsPerHost(64);

        return client;
    }
}
