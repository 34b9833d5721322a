// Stand-in for the mini-program map component (ariver commonability map, not served): only what
// this project calls, over the AMap stand-in.
package com.alibaba.ariver.commonability.map.app.bridge;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

/**
 * The map's events to its page (camera moves, taps). Sending events into the page is the kernel's
 * render work, which is not had, so the last event is kept for the page's code to read.
 */
public class RVPageCallback extends H5JsCallback {
    private final Page page;
    private String lastEvent;
    private JSONObject lastData;

    public RVPageCallback(Page page) {
        this.page = page;
    }

    @Override
    public void sendBridgeResponse(BridgeResponse response) {
    }

    @Override
    public void sendToWeb(String event, JSONObject data) {
        lastEvent = event;
        lastData = data;
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public JSONObject getLastData() {
        return lastData;
    }
}
