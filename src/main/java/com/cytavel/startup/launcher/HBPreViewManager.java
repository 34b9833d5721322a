package com.cytavel.startup.launcher;

import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Views built ahead of time during startup, handed out once by key; null when none was built.
 */
public class HBPreViewManager {
    private static final HBPreViewManager INSTANCE = new HBPreViewManager();
    private final Map<String, View> views = new ConcurrentHashMap<>();

    public static HBPreViewManager getInstance() {
        return INSTANCE;
    }

    public void putView(String key, View view) {
        views.put(key, view);
    }

    public View getView(String key) {
        return views.remove(key);
    }
}
