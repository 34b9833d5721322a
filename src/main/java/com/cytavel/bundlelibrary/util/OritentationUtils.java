package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

/**
 * The app's pages are portrait. Android 8.0 refuses a fixed orientation on a translucent page,
 * so there the orientation is left unspecified.
 */
public class OritentationUtils {

    public static void applyOrientation(Activity activity) {
        if (isTranslucentOnO(activity)) {
            fixOrientation(activity);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void fixOrientation(Activity activity) {
        if (isTranslucentOnO(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private static boolean isTranslucentOnO(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return false;
        }
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }
}
