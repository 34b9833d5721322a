package com.mpaas.mriver.integration.api;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.fastjson.JSONObject;

/**
 * The host's half-screen container, which HalfScreenNavUtils forwards to when the host has
 * registered one.
 */
public interface HalfScreenNavProxy {
    void startHalfScreenApp(String sourceAppId, String appId, Bundle params, Bundle extras);

    int getHalfScreenOffsetY(App app, Page page);

    BridgeResponse startHalfScreenApp4JS(String callbackId, JSONObject params, ApiContext apiContext, Page startPage, App remoteApp);
}
