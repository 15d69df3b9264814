/*
 * Keeps one OkHttpClient with fixed timeouts and hands callers a client derived from it on each
 * request. Full body logging to PTLog is added only when BaseApplication.initialized is true.
 */
package com.aldatix.pocketalk.android.network;

import com.aldatix.pocketalk.android.appfw.BaseApplication;
import com.aldatix.pocketalk.android.util.PTLog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {
    private final OkHttpClient httpClient;

    /**
     * BODY level logs request and response headers and bodies through PTLog's debug output.
     */
    private final HttpLoggingInterceptor loggingInterceptor =
            new HttpLoggingInterceptor(
                    message -> PTLog.logDebugTagged("okhttp.OkHttpClient", message))
                    .setLevel(HttpLoggingInterceptor.Level.BODY);

    public ApiClient() {
        // Connect times out after 30 s, read after 300 s (5 minutes), write after 60 s.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(300000L, TimeUnit.MILLISECONDS)
                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                .build();
    }

    public OkHttpClient getHttpClient() {
        if (BaseApplication.initialized) {
            // newBuilder copies the base configuration, and the interceptor goes on that copy, so
            // repeated calls never stack loggers on the base client.
            return this.httpClient.newBuilder().addInterceptor(loggingInterceptor).build();
        }
        return this.httpClient.newBuilder().build();
    }

}
