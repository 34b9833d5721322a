package com.cytavel.sparrow_gateway.entity;

import java.util.Map;

/** One call to a sparrow service: its method, its parameters and where the answer goes. */
public class ServiceEntity {
    public interface Callback {
        void onCallback(String result);
    }

    private final String method;
    private final Map<String, Object> params;
    private final Callback callback;

    public ServiceEntity(String method, Map<String, Object> params, Callback callback) {
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Callback getCallback() {
        return callback;
    }
}
