package com.cytavel.networking.http.core;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the configured {@link HttpCallListener} how each call ended.
 */
public class CallListenerInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        HttpCallListener listener = FetchProxy.getConfig().getCallListener();
        try {
            Response response = chain.proceed(request);
            if (listener != null) {
                listener.onResponse(response, request.url().toString(), request.method(),
                        request.header("User-Agent"), System.currentTimeMillis() - start);
            }
            return response;
        } catch (IOException e) {
            if (listener != null) {
                listener.onException(request.url().toString(), System.currentTimeMillis() - start, e);
            }
            throw e;
        }
    }
}
