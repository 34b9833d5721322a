/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Calls the registered bridge extension's public @ActionFilter method named like the call,
 * binding @BindingNode(Page/App) to the calling page and its app and @BindingParam to the call's
 * params; its BridgeResponse goes back to the page and then to every NativeCallResultPoint.
 */
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.BridgeDispatcher;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class ExtensionBridgeDispatcher implements BridgeDispatcher {
    public static final ExtensionBridgeDispatcher INSTANCE = new ExtensionBridgeDispatcher();

    @Override
    public void dispatch(NativeCallContext context, SendToNativeCallback callback) {
        JSONObject result = null;
        for (Extension extension : ExtensionPoint.extensions()) {
            if (!(extension instanceof BridgeExtension)) {
                continue;
            }
            for (Method method : extension.getClass().getMethods()) {
                if (method.getName().equals(context.getName()) && method.isAnnotationPresent(ActionFilter.class)) {
                    result = invoke(extension, method, context);
                    break;
                }
            }
            if (result != null) {
                break;
            }
        }
        if (result == null) {
            result = BridgeResponse.newError(1, "API not found: " + context.getName()).get();
        }
        if (callback != null) {
            callback.onCallback(result, false);
        }
        ExtensionPoint.as(NativeCallResultPoint.class).node(context.getNode()).create().onSendBack(context, result);
    }

    private JSONObject invoke(Extension extension, Method method, NativeCallContext context) {
        JSONObject params = context.getParams() == null ? new JSONObject() : context.getParams();
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof BindingNode) {
                    Page page = context.getNode() instanceof Page ? (Page) context.getNode() : null;
                    args[i] = ((BindingNode) annotation).value() == App.class ? (page == null ? null : page.getApp()) : page;
                } else if (annotation instanceof BindingParam) {
                    BindingParam binding = (BindingParam) annotation;
                    String key = binding.name().isEmpty() ? binding.value() : binding.name();
                    args[i] = param(params, key, types[i], binding);
                }
            }
        }
        try {
            Object answer = method.invoke(extension, args);
            return answer instanceof BridgeResponse ? ((BridgeResponse) answer).get() : BridgeResponse.SUCCESS.get();
        } catch (ReflectiveOperationException e) {
            return BridgeResponse.UNKNOWN_ERROR.get();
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
            return params.getBooleanValue(key);
        }
        if (type == String.class) {
            return params.getString(key);
        }
        return params.getObject(key, type);
    }
}
