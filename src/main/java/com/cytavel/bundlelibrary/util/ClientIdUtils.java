package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id of this installation: made once, kept in the app's preferences.
 */
public class ClientIdUtils {
    private static final String PREFS = "bl_client_id";
    private static final String KEY = "client_id";
    private static volatile String clientId;

    public static String getClientId(Context context) {
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        }
        synchronized (ClientIdUtils.class) {
            if (TextUtils.isEmpty(clientId) && context != null) {
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String stored = prefs.getString(KEY, null);
                if (TextUtils.isEmpty(stored)) {
                    stored = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY, stored).apply();
                }
                clientId = stored;
            }
            return clientId == null ? "" : clientId;
        }
    }
}
