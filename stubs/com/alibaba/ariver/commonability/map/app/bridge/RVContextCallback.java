// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;

/** Answers a bridge call through its callback. */
public class RVContextCallback extends H5JsCallback {
    private final BridgeCallback callback;

    public RVContextCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void sendBridgeResponse(BridgeResponse response) {
        if (callback != null) callback.sendBridgeResponse(response);
    }
}
