/*
 * Stand-in for the JS engine (an engine, not rebuilt): its value model only. Objects, arrays and
 * Java-backed functions hold their values and serialize to JSON; calling a function by name runs
 * the Java callback registered under it. No script source is run here.
 */
package com.cytavel.jsengine;

import android.os.Handler;
import android.os.Looper;

public class JSContext {

    private final Handler eventQueue = new Handler(Looper.getMainLooper());
    private boolean released;

    /** Whether the context is released. */
    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }

    void post(Runnable runnable) {
        eventQueue.post(() -> {
            if (!released) {
                runnable.run();
            }
        });
    }
}
