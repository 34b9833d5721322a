package com.cytavel.startup.time;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** When named startup points were reached (uptime millis). */
public class StartTimes {
    private static final Map<String, Long> TIMES = new ConcurrentHashMap<>();

    public static void setStartTime(String key) {
        TIMES.put(key, SystemClock.uptimeMillis());
    }
}
