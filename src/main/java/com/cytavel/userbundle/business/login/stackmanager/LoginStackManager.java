/*
 * Keeps a process-wide registry of login-flow activities held through weak references, so that all
 * of them can be finished at once without the registry keeping them alive.
 */
package com.cytavel.userbundle.business.login.stackmanager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginStackManager {
    public static volatile LoginStackManager instance;
    public Map<String, WeakReference<Activity>> activityRefs;

    public static LoginStackManager getInstance() {
        // Double-checked locking on the volatile field creates the single instance lazily.
        if (instance == null) {
            synchronized (LoginStackManager.class) {
                if (instance == null) {
                    instance = new LoginStackManager();
                }
            }
        }
        return instance;
    }

    private LoginStackManager() {
    }

    public void register(Activity activity) {
        WeakReference<Activity> reference = new WeakReference<>(activity);
        if (activityRefs == null) {
            activityRefs = new HashMap<>();
        }
        // Entries are keyed by simple class name, so registering a second instance of the same
        // class replaces the first.
        activityRefs.put(activity.getClass().getSimpleName(), reference);
    }

    public void finishAll() {
        if (activityRefs != null) {
            Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activityRefs.entrySet().iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next().getValue().get();
                if (activity != null) {
                    // Removing through the iterator avoids a concurrent-modification error.
                    // Entries whose activity has already been collected are skipped and stay in
                    // the map.
                    iterator.remove();
                    activity.finish();

                }
            }
        }
    }

    public void unregister(String simpleName) {
        if (null != activityRefs) {
            activityRefs.remove(simpleName);
        }
    }
}
