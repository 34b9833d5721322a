package com.cytavel.android.component.envrionment;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.android.component.envrionment.config.EnvConfig;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.publicbundle.sp.SPHandle;

/**
 * Applies the API host saved on the device (preferences "hl_environment", key "api_host"), so a
 * build can be pointed at another server without rebuilding.
 */
public class HLEnvironmentManagerModule {
    public static final String PREFS = "hl_environment";
    public static final String KEY_API_HOST = "api_host";

    public static void init(Context context) {
        if (!EnvConfig.enabled) {
            return;
        }
        String host = SPHandle.getInstance(context, PREFS).getString(KEY_API_HOST, null);
        if (!TextUtils.isEmpty(host)) {
            EnvironmentManger.getInstance().setApiHost(host);
        }
    }
}
