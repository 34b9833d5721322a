/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Remote debugging of a page: the stand-in has no debug channel, so no page is connected.
 */
package com.alibaba.ariver.remotedebug.utils;

import com.alibaba.ariver.app.api.Page;

public class RemoteDebugUtils {
    public static boolean isRemoteDebugConnected(Page page) {
        return false;
    }

    public static void exitRemoteDebug(Page page) {
    }
}
