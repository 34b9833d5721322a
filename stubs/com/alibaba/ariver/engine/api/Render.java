/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.engine.api;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.model.RenderBridge;

public interface Render {
    Activity getActivity();

    String getUserAgent();

    /** The channel to the page's scripts; none until the page has loaded them. */
    default RenderBridge getRenderBridge() {
        return null;
    }
}
