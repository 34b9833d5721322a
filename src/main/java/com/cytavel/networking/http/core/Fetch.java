package com.cytavel.networking.http.core;

import android.content.Context;

/**
 * The gateway client's application context and configuration, set once at start.
 */
public class Fetch {
    public static Context appContext;
    static volatile FetchConfig config = new FetchConfig();

    public static void init(Context context, FetchConfig fetchConfig) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = fetchConfig == null ? new FetchConfig() : fetchConfig;
    }
}
