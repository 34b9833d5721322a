/*
 * Stand-in for the JS engine (an engine, not rebuilt): its value model only. Objects, arrays and
 * Java-backed functions hold their values and serialize to JSON; calling a function by name runs
 * the Java callback registered under it. No script source is run here.
 */
package com.cytavel.jsengine;

public class JSValue {

    private static final JSValue NULL = new JSValue(null);

    protected final JSContext context;

    protected JSValue(JSContext context) {
        this.context = context;
    }

    public static JSValue NULL() {
        return NULL;
    }

    public JSContext getContext() {
        return context;
    }

    public boolean isUndefined() {
        return false;
    }

    public void postEventQueue(Runnable runnable) {
        context.post(runnable);
    }

    /** The value as JSON text. */
    public String toJsonString() {
        return "null";
    }

    Object toJson() {
        return org.json.JSONObject.NULL;
    }
}
