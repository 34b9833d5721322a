/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.Node;

public interface App extends Node {
    String getAppId();

    AppContext getAppContext();

    android.os.Bundle getStartParams();

    /** Pages open in the app: the stand-in host shows one page an app. */
    default int getAlivePageCount() {
        return 1;
    }

    /** Whether it is a mini program (not a plain H5 app): the stand-in host runs mini programs. */
    default boolean isTinyApp() {
        return true;
    }

    default Bundle getSceneParams() {
        return null;
    }

    default Page getActivePage() {
        return null;
    }

    default String getAppType() {
        return null;
    }

    default void setAppType(String appType) {
    }

    default long getStartToken() {
        return 0;
    }

    default void putBooleanValue(String key, boolean value) {
    }

    default void exit() {
    }

    default boolean getBooleanValue(String key) {
        return false;
    }

    default boolean isDestroyed() {
        return false;
    }
}
