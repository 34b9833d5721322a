/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The channel from native code to a page's scripts.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface RenderBridge {
    void sendToRender(String action, JSONObject data, SendToRenderCallback callback);
}
