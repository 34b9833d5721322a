package com.cytavel.transactorlibrary.modulebridge.kernal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes an action to the module that registered it: each module registers its navigator and
 * the actions it handles under its id.
 */
public class ModuleManager {
    private static final String TAG = "ModuleManager";
    private static final Map<String, Navigator> NAVIGATORS = new ConcurrentHashMap<>();
    private static final Map<String, String> ACTION_MODULES = new ConcurrentHashMap<>();

    public static void registerNavigator(String moduleId, Navigator navigator) {
        NAVIGATORS.put(moduleId, navigator);
    }

    public static void registerActions(String moduleId, List<String> actions) {
        for (String action : actions) {
            ACTION_MODULES.put(action, moduleId);
        }
    }

    /** The navigator of the module that registered the action, or null. */
    public static Navigator getNavigator(String action) {
        String moduleId = action == null ? null : ACTION_MODULES.get(action);
        return moduleId == null ? null : NAVIGATORS.get(moduleId);
    }

    public static void start(Context context, String action) {
        start(context, action, null, -1);
    }

    public static void start(Context context, String action, Bundle bundle) {
        start(context, action, bundle, -1);
    }

    /** An action no module registered is logged and does nothing. */
    public static void start(Context context, String action, Bundle bundle, int flags) {
        Navigator navigator = getNavigator(action);
        if (navigator == null) {
            Log.w(TAG, "no module for action " + action);
            return;
        }
        navigator.start(context, action, bundle, flags);
    }

    public static boolean requestRemote(Context context, String action, Bundle bundle, IRespones respones) {
        Navigator navigator = getNavigator(action);
        return navigator != null && navigator.requestRemote(context, action, bundle, respones);
    }
}
