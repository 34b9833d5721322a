/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Null-safe reads from a Bundle.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleUtils {
    public static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public static String getString(Bundle bundle, String key, String def) {
        String value = getString(bundle, key);
        return value == null ? def : value;
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean def) {
        return bundle == null ? def : bundle.getBoolean(key, def);
    }

    public static int getInt(Bundle bundle, String key, int def) {
        return bundle == null ? def : bundle.getInt(key, def);
    }

    public static long getLong(Bundle bundle, String key) {
        return getLong(bundle, key, 0);
    }

    public static long getLong(Bundle bundle, String key, long def) {
        return bundle == null ? def : bundle.getLong(key, def);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        return bundle == null ? null : (T) bundle.getParcelable(key);
    }
}
