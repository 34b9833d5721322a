package com.cytavel.publicbundle.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value storage on a named SharedPreferences file; one handle per file name.
 */
public class SPHandle {
    private static final String DEFAULT_NAME = "sp_default";
    private static final Map<String, SPHandle> HANDLES = new HashMap<>();

    private final Context app;
    private final SharedPreferences sp;

    private SPHandle(Context context, String name) {
        app = appOf(context);
        sp = app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Context appOf(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One handle per file name of the running Application. */
    public static synchronized SPHandle getInstance(Context context, String name) {
        SPHandle handle = HANDLES.get(name);
        if (handle == null || handle.app != appOf(context)) {
            handle = new SPHandle(context, name);
            HANDLES.put(name, handle);
        }
        return handle;
    }

    public static SPHandle getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static SPHandle getDefault(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static SPHandle newInstance(Context context, String name) {
        return getInstance(context, name);
    }

    public static SPHandle getHandle(Context context, String name) {
        return getInstance(context, name);
    }

    /** The stored text, or null when the key was never stored (callers test for null). */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public SPHandle putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
