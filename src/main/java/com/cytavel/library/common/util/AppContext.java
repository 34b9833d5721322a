package com.cytavel.library.common.util;

import android.content.Context;

/**
 * 进程内共用的 Application Context
 */
public final class AppContext {

    private static volatile Context sContext;

    private AppContext() {
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context get() {
        return sContext;
    }
}
