/*
 * Stand-in for the mini-program container (mriver, a host program that is not served): only the
 * types and calls this project uses.
 */
package com.mpaas.mriver.base.view.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;

public interface ActivityAnimBeanProxy {
    ActivityAnimBean getAnimBean(Context context, RVAppRecord appRecord, Bundle startParams);
}
