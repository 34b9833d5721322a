/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * A bridge call's answer as the JSON the page receives.
 */
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(new JSONObject());
    public static final BridgeResponse UNKNOWN_ERROR = newError(2, "unknown error");
    public static final BridgeResponse INVALID_PARAM = newError(2, "invalid parameter");
    public static final BridgeResponse FORBIDDEN_ERROR = newError(4, "forbidden");

    private final JSONObject json;

    public BridgeResponse(JSONObject json) {
        this.json = json;
    }

    public static BridgeResponse newError(int error, String errorMessage) {
        JSONObject json = new JSONObject();
        json.put("error", error);
        json.put("errorMessage", errorMessage);
        return new BridgeResponse(json);
    }

    public JSONObject get() {
        return json;
    }
}
