/*
 * Builds an OkHttp logging interceptor at BASIC level that forwards each log line to AppLogger.d;
 * OkHttpClientHolder adds it after DefaultHeaderInterceptor.
 */
package com.pelravan.zaly.network.http;

import com.pelravan.zaly.util.AppLogger;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptors {
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String s) {
                AppLogger.d(s);
            }
        });
        logging.setLevel(level);
        return logging;
    }
}
