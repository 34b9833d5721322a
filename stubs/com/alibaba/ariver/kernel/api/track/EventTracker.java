/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.kernel.api.track;

import com.alibaba.ariver.kernel.api.node.Node;

import java.util.Map;

public interface EventTracker {
    Event stub(Node node, String name);

    void event(Node node, Event event);

    default Event stub(Node node, String name, long timestamp) {
        return stub(node, name);
    }

    default void addAttr(Node node, String key, String value) {
    }

    default Event interceptLoad(Node node, String url, Map<String, Object> page) {
        return null;
    }

    default Event cost(Node node, String key, long cost) {
        return new Event.Cost(cost).setTrackId(key);
    }

    default void logPageAbnormal(Node node) {
    }

    default Event whiteScreen(Node node, String content, String type, Map<String, Object> extraInfo) {
        return whiteScreen(node, content, type, null, extraInfo);
    }

    default Event whiteScreen(Node node, String content, String type, String appId, Map<String, Object> extraInfo) {
        return new Event.Fatal(content, "whiteScreen", type);
    }

    default Event whiteScreen(String content, String type, Map<String, Object> extraInfo) {
        return whiteScreen(null, content, type, extraInfo);
    }
}
