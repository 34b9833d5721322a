/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 */
package com.alibaba.ariver.engine.api.bridge.model;

public interface ApiContext {
    String getAppId();

    android.app.Activity getActivity();

    void callBridgeApi(NativeCallContext context, SendToNativeCallback callback, boolean needPermission);
}
