/*
 * OkHttp interceptor that passes each request on unchanged and returns whatever response the rest
 * of the chain produces.
 */
package com.evnovex.pressengine.Networking;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class FeedTestInterceptor implements Interceptor {
    private static final String oddResponse2 = "{}";
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
