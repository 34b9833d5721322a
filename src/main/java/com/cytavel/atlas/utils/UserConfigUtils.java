/*
 * Reads and writes flags in the "sp_hello_bike_app" preferences: first activation (default true),
 * the first-open PIN-check marker, and whether the permission explanation page was shown (default
 * false).
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

public class UserConfigUtils {

    public static boolean isAppFirstActive(Context context) {
        // Nothing in this class writes APP_FIRST_ACTIVE, so it reads true until other code stores
        // false.
        return SPHandle.getInstance(context, "sp_hello_bike_app").getBoolean("APP_FIRST_ACTIVE", true);
    }

    public static void markFirstOpenPinChecked(Context context) {
        SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean("APP_FIRST_OPEN_CHECK_PIN_CODE", true);
    }

    //用户是否显示过权限说明页
    public static boolean isPermissionExplainShown(Context context) {
        return SPHandle.getInstance(context, "sp_hello_bike_app").getBoolean("is_show_permission_explain_view", false);
    }

    public static void setPermissionExplainShown(Context context, boolean isShow) {
        SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean("is_show_permission_explain_view", isShow);
    }

    /** Past the guide (privacy agreed, or not the first start): the guide's flag is cleared. */
    public static void initConfig(Context context) {
        // Resets the permission explanation flag to false, so isPermissionExplainShown then
        // returns false.
        setPermissionExplainShown(context, false);
    }
}
