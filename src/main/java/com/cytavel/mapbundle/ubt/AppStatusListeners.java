package com.cytavel.mapbundle.ubt;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Registers app foreground/background listeners with utilcode's AppUtils. Called from Kotlin
 * through Java because AppUtils' class file names the listener type without its nesting, which
 * Kotlin cannot match.
 */
final class AppStatusListeners {
    private AppStatusListeners() {
    }

    static void register(Utils.OnAppStatusChangedListener listener) {
        AppUtils.registerAppStatusChangedListener(listener);
    }

    static void unregister(Utils.OnAppStatusChangedListener listener) {
        AppUtils.unregisterAppStatusChangedListener(listener);
    }
}
