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
    private long timestamp = android.os.SystemClock.elapsedRealtime();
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

    /** When it happened (elapsed realtime). */
    public long getTimestamp() { return timestamp; }

    protected void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public Map<String, Object> getAttrs() { return attrs; }

    public static class Stub extends Event {
        public Stub(long time) {
            super(time);
            setTimestamp(time);
        }
    }

    public static class Cost extends Event {
        public Cost(long cost) {
            super(cost);
        }
    }

    public static class Error extends Event {
        private final String message;

        public Error(String message) {
            super(0);
            this.message = message;
        }

        public String getMessage() { return message; }
    }

    public static class Fatal extends Event {
        public Fatal(String content, String category, String type) {
            super(0);
            putAttr("content", content);
            putAttr("category", category);
            putAttr("type", type);
        }
    }
}
