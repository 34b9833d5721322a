/*
 * Stand-in for the JS engine (an engine, not rebuilt): its value model only. Objects, arrays and
 * Java-backed functions hold their values and serialize to JSON; calling a function by name runs
 * the Java callback registered under it. No script source is run here.
 */
package com.cytavel.jsengine;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JSArray extends JSObject {

    private final List<Object> items = new ArrayList<>();

    public JSArray(JSContext context) {
        super(context);
    }

    /** The item at the index, or null past the end. */
    public Object get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The number of items. */
    public int length() {
        return items.size();
    }

    public JSArray push(double value) {
        items.add(value);
        return this;
    }

    public JSArray push(int value) {
        items.add(value);
        return this;
    }

    public JSArray push(JSValue value) {
        items.add(value);
        return this;
    }

    public JSArray push(String value) {
        items.add(value);
        return this;
    }

    public JSArray push(boolean value) {
        items.add(value);
        return this;
    }

    @Override
    Object toJson() {
        JSONArray json = new JSONArray();
        for (Object item : items) {
            json.put(item instanceof JSValue ? ((JSValue) item).toJson() : item);
        }
        return json;
    }
}
