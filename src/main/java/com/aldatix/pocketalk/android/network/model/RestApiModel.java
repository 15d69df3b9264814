/*
 * Holds one request's URL, OkHttp body and method name. The fields are private and have no
 * setters, so they keep their constructor values, and nothing checks them for null.
 */
package com.aldatix.pocketalk.android.network.model;

import okhttp3.RequestBody;

public class RestApiModel {
    private String     url;
    private RequestBody body;
    private String     method;

    public RestApiModel(final String url, final RequestBody body, final String method) {
        this.url = url;
        this.body = body;
        this.method = method;
    }

    public RequestBody getBody() {
        return body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
