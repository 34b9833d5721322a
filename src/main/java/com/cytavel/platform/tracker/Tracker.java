/*
 * Forwards activity start and stop events to the TrackerProvider stored in the static provider
 * field. When no provider is set, both calls do nothing.
 */
package com.cytavel.platform.tracker;

import android.app.Activity;

/**
 * 基本埋点开关
 */
public class Tracker {
    public static TrackerProvider provider;

    /**
     * 通知埋点提供者开始跟踪页面
     * @param activity      当前活跃页面
     */
    public static void onActivityStart(Activity activity){
        // The field is read once into a local, so the null check and the call use the same
        // provider.
        TrackerProvider provider = Tracker.provider;
        if(provider != null){
            provider.startActivityTracking(activity);
        }
    }

    /**
     * 通知埋点提供者停止跟踪页面
     * @param activity          活跃页面
     */
    public static void onActivityStop(Activity activity){
        TrackerProvider provider = Tracker.provider;
        if(provider != null){
            provider.stopActivityTracking(activity);
        }
    }


}
