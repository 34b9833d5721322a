package com.cytavel.networking.http.core;

import okhttp3.Response;

/**
 * Told about every gateway call: its response, or the exception that ended it.
 */
public abstract class HttpCallListener {
    public abstract void onException(String cac, long time, Throwable err);

    public abstract void onResponse(Response response, String cac, String requestMethod, String userAgent, long time);
}
