/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * One tracked event: a time or a cost, an id and attributes.
 */
package com.alibaba.ariver.kernel.api.track;

import java.util.HashMap;
import java.util.Map;

public abstract class Event {
    private final long value;
    private String trackId;
    private final Map<String, Object> attrs = new HashMap<>();

    protected Event(long value) {
        this.value = value;
    }

    public Event setTrackId(String trackId) {
        this.trackId = trackId;
        return this;
    }

    public Event putAttr(String key, Object value) {
        attrs.put(key, value);
        return this;
    }

    public String getTrackId() { return trackId; }

    public long getValue() { return value; }

    public Map<String, Object> getAttrs() { return attrs; }

    public static class Stub extends Event {
        public Stub(long time) {
            super(time);
        }
    }

    public static class Cost extends Event {
        public Cost(long cost) {
            super(cost);
        }
    }
}
