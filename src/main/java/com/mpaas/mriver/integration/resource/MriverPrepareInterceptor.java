/*
 * Hooks into the app-prepare step sequence. After the START step it records the launch timestamp
 * for performance logging and schedules a background app-info update. After the UPDATE step it
 * hands the outcome to a plugin authorization check. init must run first, because both paths read
 * the stored PrepareContext and UPDATE also passes on the stored PrepareCallback. before and
 * onError do not intervene and always answer false.
 */
package com.mpaas.mriver.integration.resource;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.mpaas.mriver.integration.plugin.PluginAuthorize;
import com.mpaas.mriver.integration.service.performancepanel.PerformanceLogger;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Keep
public class MriverPrepareInterceptor implements StepInterceptor {

    private static final String TAG = "AriverRes:MriverPrepareInterceptor";
    /**
     * Set by init and read by every later step; it is null until init runs.
     */
    protected PrepareContext mPrepareContext;
    protected PrepareCallback mPrepareCallback;

    @Override
    public void init(PrepareContext rvPrepareContext, PrepareCallback prepareCallback) {
        this.mPrepareContext = rvPrepareContext;
        this.mPrepareCallback = prepareCallback;
    }

    @Override
    public void onGetAppInfo(AppModel appModel) {

    }

    @Override
    public boolean before(PrepareStep prepareStep, PrepareController prepareController) {

        // false for every step, so nothing happens before any step.
        return false;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController prepareController) {
        // Only START and UPDATE are handled; every other step type falls through to false.
        switch (step.getType()) {
            case START: {
                setPerformanceLog();
                // Runs after the performance setup. Its own failures are caught, so START still
                // returns false.
                updateAppAsync();
                return false;
            }
            case UPDATE: {
                // The step's answer is whatever the authorization check returns. The check is
                // built fresh each time from the stored context, the stored callback and the
                // current controller.
                return new PluginAuthorize(mPrepareContext, prepareController, mPrepareCallback).check();
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onError(PrepareException prepareException, PrepareController prepareController) {
        return false;
    }

    private void setPerformanceLog() {
        final Bundle startParams = mPrepareContext.getStartParams();
        // The launch time comes from the "miniapp_start_ts" start parameter.
        long openAppTime = BundleUtils.getLong(startParams, "miniapp_start_ts");
        // Only a value above zero initializes the logger for this app ID and passes on the time
        // together with the full start parameters.
        if (openAppTime > 0) {
            PerformanceLogger.init(mPrepareContext.getAppId());
            PerformanceLogger.setOpenAppTime(openAppTime, startParams);
        }
    }

    private void updateAppAsync() {
        try {
            final Bundle params = mPrepareContext.getStartParams();
            // Apps opened from a development source are not updated in the background.
            boolean isDebugSource = AppInfoScene.isDevSource(params);
            if (isDebugSource) {
                RVLogger.d(TAG, "not updateNebulaAppAsync by debug scene!");
                return;
            }

            // The app ID is read now, on the calling thread, and captured for the delayed task.
            final String appId = mPrepareContext.getAppId();
            ScheduledThreadPoolExecutor scheduledExecutor = ExecutorUtils.getScheduledExecutor();
            // If no scheduled executor is available, the update is skipped without any log.
            if (scheduledExecutor != null) {
                scheduledExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 4 seconds after START with false passed as given. Both callback
                        // outcomes are ignored, so the update's result never affects this
                        // preparation.
                        MriverAppUpdaterUtil.updateApp(appId, false, new UpdateAppCallback() {
                            @Override
                            public void onSuccess(List<AppModel> updatedList) {
                                // do nothing
                            }

                            @Override
                            public void onError(UpdateAppException e) {
                                // do nothing
                            }
                        });
                    }
                }, 4, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            // Errors while reading parameters or scheduling are logged and not rethrown.
            RVLogger.e(TAG, e);
        }
    }
}
