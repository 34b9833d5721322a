package com.cytavel.networking.http.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The JSON body of a gateway call, keeping what it was made from so interceptors can rebuild it.
 */
public class RequestBodyProxy extends RequestBody {
    public static final String JSON_TYPE = "application/json; charset=UTF-8";

    private final Object provider;
    private final String url;
    private final String action;
    private final String token;
    private final String version;
    private final String content;
    private final String contentType;
    private final boolean encrypt;
    private final byte[] bytes;

    public RequestBodyProxy(Object provider, String url, String action, String token, String version,
                            String content, String contentType, boolean encrypt) {
        this.provider = provider;
        this.url = url;
        this.action = action;
        this.token = token;
        this.version = version;
        this.content = content == null ? "" : content;
        this.contentType = contentType == null ? JSON_TYPE : contentType;
        this.encrypt = encrypt;
        this.bytes = this.content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return bytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(bytes);
    }

    public Object getProvider() {
        return provider;
    }

    public Object getNetworkingProvider() {
        return provider;
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? "" : parsed.host();
    }

    public String getPath() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? "" : parsed.encodedPath();
    }

    public String getAction() {
        return action;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getBodyJson() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isEncrypt() {
        return encrypt;
    }
}
