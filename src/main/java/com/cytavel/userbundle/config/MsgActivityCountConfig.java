/*
 * Holds one process-wide instance that exposes whether activity counts are enabled, read from the
 * config center's Platform module with false as the default.
 */
package com.cytavel.userbundle.config;

import com.cytavel.configcenterclient.ConfigCenterManager;

public class MsgActivityCountConfig {
    private static volatile MsgActivityCountConfig mInstance;

    /**
     * Read only once, when the single instance is created, so later config changes are not
     * reflected by this instance.
     */
    private final Boolean activityCountEnable = ConfigCenterManager
            .getInstance()
            .getModuleConfig("Platform")
            .getValue("push_activity_count_enable", Boolean.FALSE);

    private MsgActivityCountConfig() {
    }

    public static synchronized MsgActivityCountConfig getInstance() {
        if (mInstance == null) {
            synchronized (MsgActivityCountConfig.class) {
                if (mInstance == null) {
                    mInstance = new MsgActivityCountConfig();
                }
            }
        }
        return mInstance;
    }

    public Boolean getActivityCountEnable() {
        return activityCountEnable;
    }
}
