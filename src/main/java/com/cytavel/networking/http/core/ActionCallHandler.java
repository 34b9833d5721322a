package com.cytavel.networking.http.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.PathlessServiceMethods;
import retrofit2.Retrofit;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.support.MustLogin;

/**
 * Serves the gateway's service methods ("@POST" with no path, the request model as "@Body"):
 * each call posts the model's JSON to the Retrofit's base URL, and the answer is converted and
 * adapted (Call, Observable) as Retrofit does it.
 */
public class ActionCallHandler implements PathlessServiceMethods.Handler {
    private static final Gson GSON = new Gson();
    private final Retrofit retrofit;

    public ActionCallHandler(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public boolean handles(Method method) {
        POST post = method.getAnnotation(POST.class);
        if (post == null || !post.value().isEmpty()) {
            return false;
        }
        for (Annotation[] annotations : method.getParameterAnnotations()) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof Url) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object invoke(Method method, Object[] args) {
        Annotation[] annotations = method.getAnnotations();
        CallAdapter<Object, Object> adapter =
                (CallAdapter<Object, Object>) retrofit.callAdapter(method.getGenericReturnType(), annotations);
        Type responseType = adapter.responseType();
        Converter<ResponseBody, Object> converter = isWholeReply(responseType)
                ? ActionCallHandler::wholeReply : retrofit.responseBodyConverter(responseType, annotations);
        Object body = args == null || args.length == 0 ? null : args[0];
        return adapter.adapt(new GatewayCall<>(retrofit, body, method.isAnnotationPresent(MustLogin.class),
                responseType, converter));
    }

    /** HiResponse&lt;String&gt;: read by {@link #wholeReply}. */
    private static boolean isWholeReply(Type type) {
        return type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HiResponse.class
                && ((ParameterizedType) type).getActualTypeArguments()[0] == String.class;
    }

    /**
     * The reply's code and message, with its data when that is a string; when the data is an
     * object or a list, the whole reply's JSON (the client-init parser reads "data" from it).
     */
    private static Object wholeReply(ResponseBody body) throws IOException {
        String json = body.string();
        HiResponse<JsonElement> reply = GSON.fromJson(json, new TypeToken<HiResponse<JsonElement>>() { }.getType());
        JsonElement data = reply.getData();
        boolean text = data == null || data.isJsonNull() || data.isJsonPrimitive();
        return new HiResponse<>(reply.getCode(), reply.getMsg(),
                text ? (data == null || data.isJsonNull() ? null : data.getAsString()) : json);
    }
}
