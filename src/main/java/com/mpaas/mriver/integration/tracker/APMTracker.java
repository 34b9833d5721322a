package com.mpaas.mriver.integration.tracker;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;

import java.util.Map;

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

    /** A start or page-loaded moment of an app (wall-clock time). */
    public static void apmEvent(String trackId, AppNode app, long timestamp) {
        RVLogger.d(TAG, trackId + " " + (app == null ? "" : app.getAppId()) + " at " + timestamp);
    }

    /** A page that stayed blank. */
    public static void logWhiteScreen(PageNode page, String content, String type, Map<String, Object> extraInfo) {
        RVLogger.w(TAG, "white screen " + (page.getApp() == null ? "" : page.getApp().getAppId())
                + " " + page.getPageURI() + " " + type + " " + content + " " + extraInfo);
    }
}
