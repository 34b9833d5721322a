// Stand-in for the Umeng APM launch tracer (not served): keeps the last time each app and page
// trace point was reached, for the startup timing the code marks.
package com.efs.sdk.launch;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

public class LaunchManager {
    private static final Map<String, Long> points = new LinkedHashMap<>();

    public static synchronized void onTraceApp(Application application, String point, boolean begin) {
        points.put("app:" + point + (begin ? ":begin" : ":end"), System.currentTimeMillis());
    }

    public static synchronized void onTracePage(Activity activity, String point, boolean begin) {
        points.put(activity.getClass().getSimpleName() + ":" + point + (begin ? ":begin" : ":end"), System.currentTimeMillis());
    }
}
