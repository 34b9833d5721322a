/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * The host's bridge: dispatches a page's native call to the API of that name (set through RVProxy).
 */
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;

public interface BridgeDispatcher {
    void dispatch(NativeCallContext context, SendToNativeCallback callback);
}
