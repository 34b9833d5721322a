/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Sends an event to a page's scripts through its render bridge (dropped when it has none).
 */
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public class EngineUtils {
    public static void sendToRender(Render render, String action, JSONObject data, SendToRenderCallback callback) {
        RenderBridge bridge = render == null ? null : render.getRenderBridge();
        if (bridge != null) {
            bridge.sendToRender(action, data, callback);
        }
    }
}
