package com.mpaas.mriver.integration.service.performancepanel;

import android.os.Bundle;

import java.util.EnumMap;
import java.util.Map;

/**
 * Startup times of the mini program being opened: when it was opened (ms since the epoch, from
 * its start params) and when each tracked stage was reached.
 */
public class PerformanceLogger {

    public enum TrackType {
        STARTUP_APP_LOADED
    }

    private static String sAppId;
    private static long sOpenAppTime;
    private static final Map<TrackType, Long> sTimes = new EnumMap<>(TrackType.class);

    public static synchronized void init(String appId) {
        sAppId = appId;
        sOpenAppTime = 0;
        sTimes.clear();
    }

    public static synchronized void setOpenAppTime(long openAppTime, Bundle startParams) {
        sOpenAppTime = openAppTime;
    }

    public static synchronized void track(TrackType type, long time) {
        if (time > 0) {
            sTimes.put(type, time);
        }
    }

    public static synchronized String getAppId() {
        return sAppId;
    }

    /**
     * From opening to the stage, or -1 when either is unknown.
     */
    public static synchronized long getCost(TrackType type) {
        Long time = sTimes.get(type);
        if (time == null || sOpenAppTime <= 0) {
            return -1;
        }
        return time - sOpenAppTime;
    }
}
