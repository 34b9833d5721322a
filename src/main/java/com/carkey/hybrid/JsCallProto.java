package com.carkey.hybrid;

import android.text.TextUtils;

/**
 * One call from a web page: the service and method it names, its model (JSON text) and the id
 * its answer is sent back under.
 */
public class JsCallProto {

    private String service;
    private String action;
    private String model;
    private String callbackId;

    public JsCallProto(String service, String action, String model, String callbackId) {
        this.service = service;
        this.action = action;
        this.model = model;
        this.callbackId = callbackId;
    }

    public String getService() {
        return service;
    }

    public String getAction() {
        return action;
    }

    public String getModel() {
        return model;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean canJsCallback() {
        return !TextUtils.isEmpty(callbackId);
    }
}
