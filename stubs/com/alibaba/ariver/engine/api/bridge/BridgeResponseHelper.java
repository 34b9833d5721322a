/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The answer to one bridge call, handed to the host's interceptor so it can answer instead.
 */
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

public class BridgeResponseHelper implements BridgeCallback {
    private final BridgeCallback callback;

    public BridgeResponseHelper(BridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void sendJSONResponse(JSONObject data) {
        callback.sendJSONResponse(data);
    }

    @Override
    public void sendBridgeResponse(BridgeResponse response) {
        callback.sendBridgeResponse(response);
    }
}
