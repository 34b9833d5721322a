/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * One call from a page to a native bridge API.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class NativeCallContext {
    private static final AtomicLong IDS = new AtomicLong();

    private Node node;
    private String name;
    private JSONObject params;
    private String id;
    private String pluginId;

    public static long generateUniqueId() {
        return IDS.incrementAndGet();
    }

    public Node getNode() { return node; }

    public String getName() { return name; }

    public JSONObject getParams() { return params; }

    public String getId() { return id; }

    public String getPluginId() { return pluginId; }

    public static class Builder {
        private final NativeCallContext context = new NativeCallContext();

        public Builder node(Node node) { context.node = node; return this; }

        public Builder name(String name) { context.name = name; return this; }

        public Builder params(JSONObject params) { context.params = params; return this; }

        public Builder id(String id) { context.id = id; return this; }

        public NativeCallContext build() { return context; }
    }
}
