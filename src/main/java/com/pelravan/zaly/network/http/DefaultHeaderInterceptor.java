/*
 * Adds a "lang" header to every request that passes through the OkHttp interceptor chain.
 */
package com.pelravan.zaly.network.http;

import com.pelravan.zaly.util.LocaleUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 每个 HTTP 请求都带上语言标识（"1" 中文，"0" 其他语言）
 */
public class DefaultHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any "lang" value already set, so each request carries exactly one.
        return chain.proceed(chain.request().newBuilder()
                .header("lang", LocaleUtils.getLanguageFlag())
                .build());
    }
}
