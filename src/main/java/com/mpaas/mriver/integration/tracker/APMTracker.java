package com.mpaas.mriver.integration.tracker;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;

/**
 * Performance records of the apps (logged).
 */
public class APMTracker {
    private static final String TAG = "MriverAPM";

    public static void logNebulaTech(AppModel appModel, PrepareStatus status) {
        if (status == null) {
            return;
        }
        RVLogger.d(TAG, "prepare " + (appModel == null ? "" : appModel.getAppId()) + " step " + status.step + " " + status.startData);
    }
}
