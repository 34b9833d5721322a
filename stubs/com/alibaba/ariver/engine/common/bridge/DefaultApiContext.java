/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Hands a call to the host's BridgeDispatcher; with none set, answers "API not found" (error 1).
 */
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;

public class DefaultApiContext implements ApiContext {
    private final Node node;
    private final String pluginId;

    public DefaultApiContext(Node node, String pluginId) {
        this.node = node;
        this.pluginId = pluginId;
    }

    @Override
    public void callBridgeApi(NativeCallContext context, SendToNativeCallback callback, boolean needPermission) {
        BridgeDispatcher dispatcher = RVProxy.get(BridgeDispatcher.class);
        if (dispatcher != null) {
            dispatcher.dispatch(context, callback);
        } else if (callback != null) {
            callback.onCallback(BridgeResponse.newError(1, "API not found: " + context.getName()).get(), false);
        }
    }
}
