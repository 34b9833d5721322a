package com.cytavel.doraemonkitnoop;

import android.app.Application;

/**
 * The release build of the debug panel: it installs nothing and selects no environment.
 */
public class HbDoraemonKitService {
    public static void install(Application application) {
    }

    /** The environment picked in the debug panel; null: none, keep the app's own. */
    public static String getSelectedEnv(String envTag) {
        return null;
    }
}
