package com.cytavel.apm.matrix;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.cytavel.apm.matrix.bean.LaunchInfo;
import com.cytavel.apm.matrix.config.APMConfig;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's performance monitor: keeps the launch times, page load times and custom logs of this
 * run (the latest MAX_LOGS of them) together with the report fields of the config.
 */
public class HuskyAPM {

    private static final String TAG = "HuskyAPM";
    private static final int MAX_LOGS = 200;

    private static APMConfig config;
    private static boolean umengApmReady;
    private static LaunchInfo launchInfo;
    private static final ArrayDeque<Map<String, String>> customLogs = new ArrayDeque<>();
    private static final Map<Activity, Long> pageLoadStarts = new WeakHashMap<>();

    private HuskyAPM() {
    }

    public static synchronized void initialize(Context context, APMConfig apmConfig) {
        config = apmConfig;
    }

    public static synchronized void onUmengApmReady() {
        umengApmReady = true;
    }

    public static synchronized void saveLaunchInfo(LaunchInfo info) {
        if (config != null && !config.enableStartup) {
            return;
        }
        launchInfo = info;
        Log.i(TAG, "launch: application " + (info.applicationEndMillis - info.applicationBeginMillis)
                + " ms, first activity " + (info.firstActivityEndMillis - info.firstActivityCreateMillis) + " ms");
    }

    public static void saveCustomLog(String eventId, Map<String, String> data) {
        Map<String, String> log = new HashMap<>(data);
        log.put("eventId", eventId);
        saveCustomLog(log);
    }

    public static synchronized void saveCustomLog(Map<String, String> data) {
        Map<String, String> log = new HashMap<>(data);
        if (config != null && config.infoProvider != null) {
            log.put("userId", config.infoProvider.userId());
            log.put("env", String.valueOf(config.envTag));
        }
        if (customLogs.size() == MAX_LOGS) {
            customLogs.removeFirst();
        }
        customLogs.addLast(log);
        Log.i(TAG, "custom log: " + log);
    }

    public static synchronized void pageLoadStartTime(Activity activity) {
        if (config == null || config.enablePageLoad) {
            pageLoadStarts.put(activity, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void pageLoadFinishTime(Activity activity) {
        Long start = pageLoadStarts.remove(activity);
        if (start != null) {
            Map<String, String> log = new HashMap<>();
            log.put("page", activity.getClass().getName());
            log.put("loadMillis", String.valueOf(SystemClock.elapsedRealtime() - start));
            saveCustomLog("page.load", log);
        }
    }
}
