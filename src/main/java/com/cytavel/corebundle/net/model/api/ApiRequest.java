package com.cytavel.corebundle.net.model.api;

import android.content.Context;

/**
 * A request to a server path: [action] is posted as JSON to [baseUrl] with the system code and
 * the user's token. Data is the type of the answer's data.
 */
public abstract class ApiRequest<Data> {
    protected transient String baseUrl;
    protected String action;
    protected String systemCode;
    protected String token;

    public ApiRequest(String action, String baseUrl) {
        this.action = action;
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAction() {
        return action;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public String getToken() {
        return token;
    }

    public ApiRequest<Data> setToken(String token) {
        this.token = token;
        return this;
    }

    /** The type the answer's data is read as. */
    public abstract Class<Data> getDataClazz();

    /** Called when the answer came back as text rather than JSON. */
    public void textNetCallback(Context context) {
    }
}
