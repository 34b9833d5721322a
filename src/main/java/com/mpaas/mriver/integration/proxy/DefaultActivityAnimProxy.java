/*
 * Supplies the default slide transitions for mini-app activities by looking up named animation
 * resources in the host package, and returns null when that lookup throws.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.view.proxy.ActivityAnimBeanProxy;

public class DefaultActivityAnimProxy implements ActivityAnimBeanProxy {
    private static final String TAG = "Ariver:DefaultActivityAnimProxy";

    private static final String IDENTIFIER_ANIM = "anim";

    /**
     * Returns the same bean for every app because the record and start parameters are not read.
     * Any throwable from the resource lookup is logged and becomes a null result.
     */
    @Override
    public ActivityAnimBean getAnimBean(Context context, RVAppRecord appRecord, Bundle startParams) {
        try {
            return getDefaultAnimBean(context.getResources(), context.getPackageName());
        } catch (Throwable t) {
            RVLogger.w(TAG, "getAnimBean error!", t);
        }
        return null;
    }

    @NonNull
    private ActivityAnimBean getDefaultAnimBean(Resources resources, String packageName) {
        ActivityAnimBean activityAnimBean = new ActivityAnimBean();
        // getIdentifier returns 0 when a name is missing from the package, so a missing animation
        // leaves its field at 0 rather than failing the call.
        activityAnimBean.enter = resources.getIdentifier("mriver_slide_in_right", IDENTIFIER_ANIM, packageName);
        activityAnimBean.exit = resources.getIdentifier("mriver_slide_out_left", IDENTIFIER_ANIM, packageName);
        activityAnimBean.enterFast = activityAnimBean.enter;
        activityAnimBean.exitFast = activityAnimBean.exit;
        activityAnimBean.needPopAnim = true;
        // Back navigation slides the other way, entering from the left and leaving to the right.
        activityAnimBean.popEnter = resources.getIdentifier("mriver_slide_in_left", IDENTIFIER_ANIM, packageName);
        activityAnimBean.popExit = resources.getIdentifier("mriver_slide_out_right", IDENTIFIER_ANIM, packageName);
        return activityAnimBean;
    }


}
