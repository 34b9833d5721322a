package com.cytavel.publicbundle.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DeviceUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** 1 up to xhdpi, 2 up to xxhdpi, 3 above: which of the three icon sizes to load. */
    public static int getDensityLevel(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 2f) {
            return 1;
        }
        return density <= 3f ? 2 : 3;
    }

    public static int getScreenType(Context context) {
        return getDensityLevel(context);
    }
}
