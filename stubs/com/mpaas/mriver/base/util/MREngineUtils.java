/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.base.util;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

public class MREngineUtils {
    /** Sends the event to the page's scripts; dropped when the page has no channel yet. */
    public static void sendToRender(Render render, String action, JSONObject data, SendToRenderCallback callback) {
        RenderBridge bridge = render == null ? null : render.getRenderBridge();
        if (bridge != null) {
            bridge.sendToRender(action, data, callback);
        }
    }
}
