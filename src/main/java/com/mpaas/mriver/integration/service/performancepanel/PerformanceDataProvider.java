package com.mpaas.mriver.integration.service.performancepanel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Startup cost (from PerformanceLogger), first-screen time and the last page switch time.
 */
public class PerformanceDataProvider implements DataProvider {

    private static long sFirstScreenLoadTime = -1;
    private static long sPageSwitchTime = -1;
    private static boolean sTabFinishedCached;

    private final boolean mIsTinyApp;
    private final String mAppId;

    public PerformanceDataProvider(boolean isTinyApp, String appId) {
        mIsTinyApp = isTinyApp;
        mAppId = appId;
    }

    public static void setFirstScreenLoadTime(long elapsedRealtime) {
        sFirstScreenLoadTime = elapsedRealtime;
    }

    public static void setPageSwitchTime(long cost) {
        sPageSwitchTime = cost;
    }

    public static void setTabFinishedCached(boolean cached) {
        sTabFinishedCached = cached;
    }

    @Override
    public Map<String, String> getData(UserAction action) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("appId", mAppId);
        long startup = PerformanceLogger.getCost(PerformanceLogger.TrackType.STARTUP_APP_LOADED);
        data.put("startup", startup < 0 ? "-" : startup + "ms");
        data.put("firstScreen", sFirstScreenLoadTime < 0 ? "-" : "loaded");
        if (action == UserAction.ACTION_SWITCH_PAGE || action == UserAction.ACTION_SWITCH_TAB) {
            data.put("pageSwitch", sPageSwitchTime < 0 ? "-" : sPageSwitchTime + "ms");
        }
        if (action == UserAction.ACTION_SWITCH_TAB) {
            data.put("tabCached", String.valueOf(sTabFinishedCached));
        }
        return data;
    }
}
