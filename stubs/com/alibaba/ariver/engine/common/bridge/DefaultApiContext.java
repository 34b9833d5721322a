/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Hands a call to the host's BridgeDispatcher, by default the one that calls the app's bridge
 * extensions (ExtensionBridgeDispatcher).
 */
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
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
    public String getAppId() {
        return node instanceof Page && ((Page) node).getApp() != null ? ((Page) node).getApp().getAppId() : null;
    }

    @Override
    public android.app.Activity getActivity() {
        return node instanceof Page && ((Page) node).getRender() != null ? ((Page) node).getRender().getActivity() : null;
    }

    @Override
    public void callBridgeApi(NativeCallContext context, SendToNativeCallback callback, boolean needPermission) {
        BridgeDispatcher dispatcher = RVProxy.get(BridgeDispatcher.class);
        (dispatcher != null ? dispatcher : ExtensionBridgeDispatcher.INSTANCE).dispatch(context, callback);
    }
}
