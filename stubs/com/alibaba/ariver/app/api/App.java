/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.app.api;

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
}
