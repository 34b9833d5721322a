/*
 * Stand-in for the JS engine (an engine, not rebuilt): its value model only. Objects, arrays and
 * Java-backed functions hold their values and serialize to JSON; calling a function by name runs
 * the Java callback registered under it. No script source is run here.
 */
package com.cytavel.jsengine;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSObject extends JSValue {

    public interface JavaCallback {
        Object invoke(JSObject receiver, JSArray args);
    }

    public interface JavaVoidCallback {
        void invoke(JSObject receiver, JSArray args);
    }

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public JSObject(JSContext context) {
        super(context);
    }

    /** Lets the object go: its values are dropped (the engine frees the native object later). */
    public void freeLater() {
        properties.clear();
    }

    /** Registers a Java method under the key. */
    public JSObject registerJavaMethod(JavaCallback callback, String key) {
        properties.put(key, new JSFunction(context, callback));
        return this;
    }

    /** Registers a Java method without a result under the key. */
    public JSObject registerJavaVoidMethod(JavaVoidCallback callback, String key) {
        properties.put(key, new JSFunction(context, (receiver, args) -> {
            callback.invoke(receiver, args);
            return null;
        }));
        return this;
    }

    /** The value under the key, or null. */
    public Object get(String key) {
        return properties.get(key);
    }

    /** The object under the key, or null when there is none or it is not an object. */
    public JSObject getObject(String key) {
        Object value = properties.get(key);
        return value instanceof JSObject ? (JSObject) value : null;
    }

    public boolean getBoolean(String key) {
        Object value = properties.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public String getString(String key) {
        Object value = properties.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public JSObject add(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public JSObject add(String key, boolean value) {
        properties.put(key, value);
        return this;
    }

    public JSObject add(String key, int value) {
        properties.put(key, value);
        return this;
    }

    public JSObject add(String key, double value) {
        properties.put(key, value);
        return this;
    }

    public JSObject add(String key, JSValue value) {
        properties.put(key, value);
        return this;
    }

    /** Calls the function under the name with this object as receiver. */
    public void executeVoidFunction(String name, JSArray args) {
        Object function = properties.get(name);
        if (function instanceof JSFunction) {
            ((JSFunction) function).call(this, args == null ? new JSArray(context) : args);
        }
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    Object toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof JSFunction) {
                continue;
            }
            try {
                json.put(entry.getKey(), value instanceof JSValue ? ((JSValue) value).toJson() : value);
            } catch (org.json.JSONException ignored) {
                // a NaN or infinite number has no JSON form: left out
            }
        }
        return json;
    }
}
