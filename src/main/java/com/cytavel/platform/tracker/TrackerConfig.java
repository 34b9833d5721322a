/*
 * Holds tracking settings: an app key, an info provider, a tracker provider, and switches for
 * enable, log, debug and report. The caller fills Builder's public fields, then passes the builder
 * to the constructor, which copies each field through Builder's static getters.
 */
package com.cytavel.platform.tracker;

/**
 * 基本埋点配置
 */
public class TrackerConfig {
    /**
     *  埋点是否启动
     */
    public boolean enabled;
    public String appKey;
    public BasicInfoProvider basicInfoProvider;
    public TrackerProvider trackerProvider;
    /**
     *  日志输出开关
     */
    public boolean logEnabled;
    public boolean debugEnabled;
    public boolean reportEnabled;

    /**
     * A null builder throws NullPointerException at the first getter. Reassigning builder fields
     * afterwards does not change this config, but the provider objects themselves are shared.
     */
    public TrackerConfig(Builder builder) {
        enabled = Builder.getEnabled(builder);
        appKey = Builder.getAppKey(builder);
        basicInfoProvider = Builder.getBasicInfoProvider(builder);
        trackerProvider = Builder.getTrackerProvider(builder);
        logEnabled = Builder.getLogEnabled(builder);
        debugEnabled = Builder.getDebugEnabled(builder);
        reportEnabled = Builder.getReportEnabled(builder);
    }

    /**
     * Unset fields keep Java defaults, so a fresh builder gives false for every switch and null
     * for the key and providers.
     */
    public static class Builder{
        public boolean enabled;
        public String appKey;
        public BasicInfoProvider basicInfoProvider;
        public TrackerProvider trackerProvider;
        public boolean logEnabled;
        public boolean debugEnabled;
        public boolean reportEnabled;

        public static boolean getEnabled(Builder builder) {
            return builder.enabled;
        }

        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        public static BasicInfoProvider getBasicInfoProvider(Builder builder) {
            return builder.basicInfoProvider;
        }

        public static TrackerProvider getTrackerProvider(Builder builder) {
            return builder.trackerProvider;
        }

        public static boolean getLogEnabled(Builder builder) {
            return builder.logEnabled;
        }

        public static boolean getDebugEnabled(Builder builder) {
            return builder.debugEnabled;
        }

        public static boolean getReportEnabled(Builder builder) {
            return builder.reportEnabled;
        }
    }
}
