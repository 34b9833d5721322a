package com.cytavel.networking.http.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One gateway call: the request model as JSON (with its action, and the token when the call needs
 * a login) posted to the base URL. A call that needs a login while there is none is answered
 * at once with {@link HiResponse#CODE_NOT_LOGIN}, without going out.
 */
public class GatewayCall<T> implements Call<T> {
    private static final Gson GSON = new Gson();

    private final Retrofit retrofit;
    private final Object body;
    private final boolean mustLogin;
    private final Type responseType;
    private final Converter<ResponseBody, T> converter;
    private okhttp3.Call rawCall;
    private volatile boolean canceled;
    private boolean executed;

    public GatewayCall(Retrofit retrofit, Object body, boolean mustLogin, Type responseType,
                       Converter<ResponseBody, T> converter) {
        this.retrofit = retrofit;
        this.body = body;
        this.mustLogin = mustLogin;
        this.responseType = responseType;
        this.converter = converter;
    }

    private String token() {
        String token = FetchProxy.getConfig().getToken();
        return token == null || token.isEmpty() ? null : token;
    }

    @Override
    public synchronized Request request() {
        FetchConfig config = FetchProxy.getConfig();
        JsonElement tree = body == null ? new JsonObject() : GSON.toJsonTree(body);
        JsonObject json = tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
        String token = token();
        if (token != null && !json.has("token")) {
            json.addProperty("token", token);
        }
        if (!json.has("systemCode")) {
            json.addProperty("systemCode", config.getSystemCode());
        }
        if (!json.has("version")) {
            json.addProperty("version", config.getVersion());
        }
        String content = json.toString();
        String url = retrofit.baseUrl().toString();
        String action = json.has("action") && !json.get("action").isJsonNull() ? json.get("action").getAsString() : "";
        return new Request.Builder()
                .url(url)
                .tag(String.class, content)
                .post(new RequestBodyProxy(config, url, action, token, config.getVersion(), content,
                        RequestBodyProxy.JSON_TYPE, false))
                .build();
    }

    private synchronized okhttp3.Call rawCall() {
        if (rawCall == null) {
            rawCall = retrofit.callFactory().newCall(request());
            if (canceled) {
                rawCall.cancel();
            }
        }
        return rawCall;
    }

    @SuppressWarnings("unchecked")
    private Response<T> notLogin() {
        if (responseType instanceof ParameterizedType
                && ((ParameterizedType) responseType).getRawType() == HiResponse.class
                || responseType == HiResponse.class) {
            return Response.success((T) new HiResponse<>(HiResponse.CODE_NOT_LOGIN, "not logged in", null));
        }
        return null;
    }

    Response<T> parse(okhttp3.Response raw) throws IOException {
        ResponseBody rawBody = raw.body();
        if (!raw.isSuccessful()) {
            try {
                return Response.error(ResponseBody.create(rawBody == null ? "" : rawBody.string(), null), raw);
            } finally {
                raw.close();
            }
        }
        try {
            return Response.success(converter.convert(rawBody), raw);
        } finally {
            raw.close();
        }
    }

    @Override
    public Response<T> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        if (mustLogin && token() == null) {
            Response<T> response = notLogin();
            if (response != null) {
                return response;
            }
        }
        return parse(rawCall().execute());
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        if (mustLogin && token() == null) {
            Response<T> response = notLogin();
            if (response != null) {
                callback.onResponse(this, response);
                return;
            }
        }
        rawCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(GatewayCall.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    response = parse(raw);
                } catch (Throwable t) {
                    callback.onFailure(GatewayCall.this, t);
                    return;
                }
                callback.onResponse(GatewayCall.this, response);
            }
        });
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new GatewayCall<>(retrofit, body, mustLogin, responseType, converter);
    }

    @Override
    public Timeout timeout() {
        return rawCall().timeout();
    }
}
