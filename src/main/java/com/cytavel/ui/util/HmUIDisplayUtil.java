package com.cytavel.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen density of the pages: the pages listed in pageNames keep the system density, which
 * restoreDensity puts back on a page and on the application.
 */
public class HmUIDisplayUtil {

    public static final List<String> pageNames = new ArrayList<>();

    public static void restoreDensity(Activity activity, Application application) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        restore(application.getResources().getDisplayMetrics(), system);
        restore(activity.getResources().getDisplayMetrics(), system);
    }

    private static void restore(DisplayMetrics metrics, DisplayMetrics system) {
        metrics.density = system.density;
        metrics.scaledDensity = system.scaledDensity;
        metrics.densityDpi = system.densityDpi;
    }
}
