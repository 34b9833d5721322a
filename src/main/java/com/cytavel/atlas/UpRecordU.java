/*
 * Holds launch timestamps in public static fields that callers fill in milliseconds. reportLaunch
 * copies part of them into a LaunchInfo for the APM store and then logs the cost of each phase.
 * Each log line shows the gap from the previous phase and the total since startMillis.
 */
package com.cytavel.atlas;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.bean.LaunchInfo;
import com.cytavel.gateway.EnvironmentManger;

/**
 * <p>
 * 启动打点
 */
public class UpRecordU {
    /**
     * Base of every total, but not copied into LaunchInfo.
     */
    public static long startMillis;
    public static long applicationBeginMillis;
    public static long applicationEndMillis;
    public static long firstActivityCreateMillis;
    public static long firstActivityEndMillis;
    public static long launchEndMillis;
    /**
     * The home tab timestamps are only logged and never saved to LaunchInfo.
     */
    public static long homeTabCreateMillis;
    public static long homeTabEndMillis;


    public static void reportLaunch(){
        saveLaunchInfo();
        logCosts(false);
    }

    public static void logCosts(boolean force) {
        // Unless force is true, nothing is logged when the environment tag is "pro". A forced call
        // logs in every environment.
        if (!force && "pro".equals(EnvironmentManger.getInstance().getEnvTag())) {
            return;
        }

        // Example: startMillis 1000 and applicationBeginMillis 1150 print a cost of 150 and a
        // total of 150.
        HiLogger.log("UpRecordU", "Application_Create cost:" + (applicationBeginMillis - startMillis) + "，total cost = " + (applicationBeginMillis - startMillis));
        HiLogger.log("UpRecordU", "Application_End cost:" + (applicationEndMillis - applicationBeginMillis) + "，total cost = " + (applicationEndMillis - startMillis));
        // Each cost subtracts the previous line's timestamp. The assumed order is app begin, app
        // end, activity create, home tab create, home tab end, activity end, launch end. A field
        // never set stays 0 and yields a negative cost.
        HiLogger.log("UpRecordU", "Main_Create cost:" + (firstActivityCreateMillis - applicationEndMillis) + "，total cost = " + (firstActivityCreateMillis - startMillis));
        HiLogger.log("UpRecordU", "Home_Tab_Create cost:" + (homeTabCreateMillis - firstActivityCreateMillis) + "，total cost = " + (homeTabCreateMillis - startMillis));
        HiLogger.log("UpRecordU", "Home_Tab_End cost:" + (homeTabEndMillis - homeTabCreateMillis) + "，total cost = " + (homeTabEndMillis - startMillis));
        HiLogger.log("UpRecordU", "Main_Resume_End cost:" + (firstActivityEndMillis - homeTabEndMillis) + "，total cost = " + (firstActivityEndMillis - startMillis));
        HiLogger.log("UpRecordU", "Main_End cost:" + (launchEndMillis - firstActivityEndMillis) + "，total cost = " + (launchEndMillis - startMillis));
    }

    public static void saveLaunchInfo() {

        LaunchInfo launchInfo = new LaunchInfo();
        launchInfo.applicationBeginMillis = applicationBeginMillis;
        launchInfo.applicationEndMillis = applicationEndMillis;
        launchInfo.firstActivityCreateMillis = firstActivityCreateMillis;
        launchInfo.firstActivityEndMillis = firstActivityEndMillis;
        launchInfo.launchEndMillis = launchEndMillis;
        HuskyAPM.saveLaunchInfo(launchInfo);
    }
}
