/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.paycommon.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

public class OrientationUtils {
    /** Android 8.0 refuses a fixed orientation on a translucent activity: leave it unspecified. */
    public static void fixOrientation(Activity activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
