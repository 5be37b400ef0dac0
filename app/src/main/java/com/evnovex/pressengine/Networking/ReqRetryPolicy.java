package com.evnovex.pressengine.Networking;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tries a request again, up to MAX_RETRIES more times, when it fails on the way (no answer at
 * all). An answer of the server, whatever its code, is passed on as it is.
 */
public class ReqRetryPolicy implements Interceptor {

    private static final int MAX_RETRIES = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException lastError = null;
        // With MAX_RETRIES 2 there are at most 3 attempts in all, with no pause between them.
        for (int attempt = 0; attempt <= MAX_RETRIES; attempt++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // A cancelled call is not tried again; its error is thrown at once.
                if (chain.call().isCanceled()) {
                    throw e;
                }
                lastError = e;
            }
        }
        // Never null here, because the loop runs at least once and each pass either returns or
        // sets it.
        throw lastError;
    }
}
