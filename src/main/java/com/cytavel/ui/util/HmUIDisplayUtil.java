package com.cytavel.ui.util;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Screen density of pages: the pages that registered for the design system's display handling,
 * and putting a page's and the application's density back to the device's own.
 */
public class HmUIDisplayUtil {
    public static final Set<String> pageNames = Collections.synchronizedSet(new HashSet<String>());

    public static void restoreDensity(Activity activity, Application application) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        if (activity != null) {
            copy(system, activity.getResources().getDisplayMetrics());
        }
        if (application != null) {
            copy(system, application.getResources().getDisplayMetrics());
        }
    }

    private static void copy(DisplayMetrics from, DisplayMetrics to) {
        to.density = from.density;
        to.scaledDensity = from.scaledDensity;
        to.densityDpi = from.densityDpi;
    }
}
