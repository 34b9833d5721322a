/*
 * Stand-in for the JS engine (an engine, not rebuilt): its value model only. Objects, arrays and
 * Java-backed functions hold their values and serialize to JSON; calling a function by name runs
 * the Java callback registered under it. No script source is run here.
 */
package com.cytavel.jsengine;

public class JSFunction extends JSObject {

    private final JavaCallback callback;

    public JSFunction(JSContext context, JavaCallback callback) {
        super(context);
        this.callback = callback;
    }

    public Object call(JSObject receiver, JSArray args) {
        return callback.invoke(receiver, args);
    }
}
