/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Calls the registered bridge extension's public @ActionFilter method named like the call,
 * binding @BindingNode(Page/App) to the calling page and its app and @BindingParam to the call's
 * params (@BindingCallback/@BindingApiContext to the answer and the page's api context); its BridgeResponse goes back to the page and then to every NativeCallResultPoint.
 */
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.proxy.RVBridgeInterceptProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.api.point.NativeCallDispatchPoint;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class ExtensionBridgeDispatcher implements BridgeDispatcher {
    public static final ExtensionBridgeDispatcher INSTANCE = new ExtensionBridgeDispatcher();

    @Override
    public void dispatch(NativeCallContext context, SendToNativeCallback callback) {
        ExtensionPoint.as(NativeCallDispatchPoint.class).node(context.getNode()).create().onCallDispatch(context);
        for (Extension extension : ExtensionPoint.extensions()) {
            if (!(extension instanceof BridgeExtension)) {
                continue;
            }
            for (Method method : extension.getClass().getMethods()) {
                if (method.getName().equals(context.getName()) && method.isAnnotationPresent(ActionFilter.class)) {
                    bindNode(extension, context.getNode());
                    invoke(extension, method, context, callback);
                    return;
                }
            }
        }
        sendBack(context, callback, BridgeResponse.newError(1, "API not found: " + context.getName()).get());
    }

    /** A NodeAware extension is told of the calling page (or app) first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bindNode(Extension extension, Node node) {
        if (node != null && extension instanceof NodeAware && ((NodeAware) extension).getNodeType().isInstance(node)) {
            ((NodeAware) extension).setNode(new java.lang.ref.WeakReference(node));
        }
    }

    private static void sendBack(NativeCallContext context, SendToNativeCallback callback, JSONObject result) {
        if (callback != null) {
            callback.onCallback(result, false);
        }
        ExtensionPoint.as(NativeCallResultPoint.class).node(context.getNode()).create().onSendBack(context, result);
    }

    /** Asks the host's interceptor first (when it claims the api); a method that binds the callback answers through it. */
    private void invoke(Extension extension, Method method, NativeCallContext context, SendToNativeCallback callback) {
        JSONObject params = context.getParams() == null ? new JSONObject() : context.getParams();
        BridgeResponseHelper answer = new BridgeResponseHelper(new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
                sendBack(context, callback, data);
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                sendBack(context, callback, response.get());
            }
        });
        ApiContext apiContext = new DefaultApiContext(context.getNode(), context.getPluginId());
        RVBridgeInterceptProxy interceptor = RVProxy.get(RVBridgeInterceptProxy.class);
        if (interceptor != null && interceptor.shouldInterceptPreInvoke(context.getName())
                && interceptor.preInvoke(context.getNode(), context, apiContext, answer)) {
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        boolean answersLater = false;
        for (int i = 0; i < types.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof BindingNode) {
                    Page page = context.getNode() instanceof Page ? (Page) context.getNode() : null;
                    args[i] = ((BindingNode) annotation).value() == App.class ? (page == null ? null : page.getApp()) : page;
                } else if (annotation instanceof BindingParam) {
                    BindingParam binding = (BindingParam) annotation;
                    String key = binding.name().isEmpty() ? binding.value() : binding.name();
                    args[i] = param(params, key, types[i], binding);
                } else if (annotation instanceof BindingCallback) {
                    args[i] = answer;
                    answersLater = true;
                } else if (annotation instanceof BindingApiContext) {
                    args[i] = apiContext;
                }
            }
        }
        try {
            Object result = method.invoke(extension, args);
            if (result instanceof BridgeResponse) {
                answer.sendBridgeResponse((BridgeResponse) result);
            } else if (!answersLater) {
                answer.sendBridgeResponse(BridgeResponse.SUCCESS);
            }
        } catch (ReflectiveOperationException e) {
            answer.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    private Object param(JSONObject params, String key, Class<?> type, BindingParam binding) {
        if (type == int.class) {
            return params.containsKey(key) ? params.getIntValue(key) : binding.intDefault();
        }
        if (type == long.class) {
            return params.containsKey(key) ? params.getLongValue(key) : binding.longDefault();
        }
        if (type == boolean.class) {
            return params.containsKey(key) ? params.getBooleanValue(key) : binding.booleanDefault();
        }
        if (type == String.class) {
            return params.getString(key);
        }
        return params.getObject(key, type);
    }
}
