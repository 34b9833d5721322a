package com.cytavel.networking.http.core;

import com.cytavel.dbbundle.accessor.DBAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;

/**
 * What the app gives the gateway client: its system code and version, where the login token
 * comes from, the interceptors each call goes through and who is told about calls.
 */
public class FetchConfig {
    private String systemCode = "";
    private String version = "";
    /** By default the logged-in user's token, from the app's database. */
    private final Callable<String> tokenProvider = () -> DBAccessor.getInstance().getUserAccessor().getUserToken();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private HttpCallListener callListener;

    public String getSystemCode() {
        return systemCode;
    }

    public FetchConfig setSystemCode(String systemCode) {
        this.systemCode = systemCode;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public FetchConfig setVersion(String version) {
        this.version = version;
        return this;
    }

    /** The login token, or null when there is none. */
    public String getToken() {
        try {
            return tokenProvider == null ? null : tokenProvider.call();
        } catch (Exception e) {
            return null;
        }
    }

    public FetchConfig addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public HttpCallListener getCallListener() {
        return callListener;
    }

    public FetchConfig setCallListener(HttpCallListener callListener) {
        this.callListener = callListener;
        return this;
    }
}
