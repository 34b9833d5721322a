/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The host's hook around bridge calls: preInvoke answering true stops the call.
 */
package com.alibaba.ariver.engine.api.proxy;

import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.node.Node;

public interface RVBridgeInterceptProxy {
    boolean preDispatch(NativeCallContext nativeCallContext, BridgeResponseHelper bridgeResponseHelper);

    boolean preInvoke(Node node, NativeCallContext nativeCallContext, ApiContext apiContext, BridgeResponseHelper bridgeResponseHelper);

    boolean postInvoke(Node node, NativeCallContext nativeCallContext, ApiContext apiContext, BridgeResponseHelper bridgeResponseHelper);

    boolean shouldInterceptPreInvoke(String apiName);
}
