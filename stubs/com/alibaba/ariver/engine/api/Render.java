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

    /** How far the page is scrolled down, in pixels: a render without a view has not scrolled. */
    default int getScrollY() {
        return 0;
    }

    /** Told of each scroll of the page; a render without a view never scrolls. */
    default void setScrollChangedCallback(com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback callback) {
    }
}
