// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

/** The answer to a map call from the page: success, an error, or a bridge response. */
public abstract class H5JsCallback {
    public abstract void sendBridgeResponse(BridgeResponse response);

    public void sendSuccess() {
        sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    public void sendError(int error, String message) {
        sendBridgeResponse(BridgeResponse.newError(error, message));
    }

    public void sendToWeb(String event, JSONObject data) {
    }
}
