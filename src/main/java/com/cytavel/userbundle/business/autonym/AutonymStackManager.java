package com.cytavel.userbundle.business.autonym;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The open screens of the identity (autonym) flow, by simple class name, so that the flow can close
 * them all once it ends.
 */
public class AutonymStackManager {
    private static volatile AutonymStackManager instance;
    private final Map<String, WeakReference<Activity>> activityRefs = new LinkedHashMap<>();

    public static AutonymStackManager getInstance() {
        if (instance == null) {
            synchronized (AutonymStackManager.class) {
                if (instance == null) {
                    instance = new AutonymStackManager();
                }
            }
        }
        return instance;
    }

    private AutonymStackManager() {
    }

    public void addActivity(Activity activity) {
        activityRefs.put(activity.getClass().getSimpleName(), new WeakReference<>(activity));
    }

    public void removeActivity(String simpleName) {
        activityRefs.remove(simpleName);
    }

    public void unregister(String simpleName) {
        removeActivity(simpleName);
    }

    /** Finishes every screen of the flow still open. */
    public void clear() {
        List<WeakReference<Activity>> refs = new ArrayList<>(activityRefs.values());
        activityRefs.clear();
        for (WeakReference<Activity> ref : refs) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
