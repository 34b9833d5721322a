/*
 * Stand-in for the cknetworking client library (not served): HTTP requests posted as JSON with
 * OkHttp, and the session its long connection would carry (that server is not had here).
 */
package com.cheyaoshi.cknetworking.socketmanager;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts a request object as JSON and answers on the main thread. A path is taken relative to
 * the request's base URL. Code -1 is a call that got no answer.
 */
public class NetClient {
    public interface HttpCallListener {
        void onException(String cac, long time, Throwable err);

        void onResponse(Response response, String cac, String requestMethod, String userAgent, long time);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());
    private HttpCallListener listener;

    public void setHttpCallListener(HttpCallListener listener) {
        this.listener = listener;
    }

    public void submitHttpRequest(String url, Object request, final NetCallback<ApiResponse> callback) {
        String target = url;
        if (request instanceof ApiRequest && url != null && !url.startsWith("http")) {
            String base = ((ApiRequest<?>) request).getBaseUrl();
            target = base == null ? url : (base.endsWith("/") ? base : base + "/") + url;
        }
        if (request instanceof ApiRequest && ((ApiRequest<?>) request).getToken() == null) {
            ((ApiRequest<?>) request).setToken(CKNetworking.getToken());
        }
        final long start = System.currentTimeMillis();
        final Request httpRequest;
        try {
            httpRequest = new Request.Builder().url(target)
                    .post(RequestBody.create(gson.toJson(request), JSON)).build();
        } catch (IllegalArgumentException e) {
            main.post(() -> callback.onFailed(-1, e.getMessage()));
            return;
        }
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onException(httpRequest.url().toString(), System.currentTimeMillis() - start, e);
                }
                main.post(() -> callback.onFailed(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (listener != null) {
                    listener.onResponse(response, httpRequest.url().toString(), httpRequest.method(),
                            httpRequest.header("User-Agent"), System.currentTimeMillis() - start);
                }
                ApiResponse parsed = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        parsed = gson.fromJson(body.string(), ApiResponse.class);
                    }
                } catch (Exception ignored) {
                }
                final ApiResponse result = parsed;
                final int httpCode = response.code();
                main.post(() -> {
                    if (result == null) {
                        callback.onFailed(-1, "HTTP " + httpCode);
                    } else if (result.isSuccess()) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(result.getCode(), result.getMsg());
                    }
                });
            }
        });
    }
}
