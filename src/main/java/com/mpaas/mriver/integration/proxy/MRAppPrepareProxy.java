/*
 * Records a wall-clock timestamp for each app prepare step in the status's start data. It then
 * forwards the status to the registered notify proxy and to the APM tracker.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.integration.tracker.APMTracker;

public class MRAppPrepareProxy implements RVPrepareStateProxy {
    private static final String TAG = "MRAppPrepareProxy";
    @Override
    public void notifyStatus(AppModel appModel, PrepareStatus status) {
        if (status != null && status.startParams != null) {
            long step_ts = System.currentTimeMillis();
            // Step 7 also stamps its time into the start parameters under mini_prep_f_ts.
            if (status.step == 7) {
                status.startParams.putLong("mini_prep_f_ts", step_ts);
            }
            long miniapp_start = BundleUtils.getLong(status.startParams, "miniapp_start_ts");
            // Key 0 gets the launch time only when the start parameters hold a positive
            // miniapp_start_ts. Each call writes that key again.
            if (miniapp_start > 0) {
                status.startData.put(MRTinyAppUtil.generateKey(0), Long.toString(miniapp_start));
            }
            status.startData.put(MRTinyAppUtil.generateKey(status.step), Long.toString(step_ts));
        }
        // Notification and APM logging run even when the status or its start parameters are null.
        // A null model is reported with an empty app id.
        PrepareNotifyProxy prepareNotifyProxy = RVProxy.get(PrepareNotifyProxy.class);
        prepareNotifyProxy.notify(appModel == null ? "" : appModel.getAppId(), status);
        APMTracker.logNebulaTech(appModel, status);
    }

}
