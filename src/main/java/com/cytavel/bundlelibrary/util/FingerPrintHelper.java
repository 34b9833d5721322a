/*
 * Returns the fingerprint hash stored in the "network_prefs" preferences. The value is cached in a
 * static field once a read gives a non-empty string.
 */
package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.sp.SPHandle;

public class FingerPrintHelper {

    public static String fingerPrint;

    public static String getFingerPrint(Context context) {
        // A null or empty cache reads the preferences again on every call, so a missing value is
        // retried instead of being kept.
        if (!TextUtils.isEmpty(fingerPrint)) {
            return fingerPrint;
        }
        fingerPrint = SPHandle.getInstance(context, "network_prefs").getString("com.cytavel.networking:fingerprint_hash");
        return fingerPrint;
    }
}
