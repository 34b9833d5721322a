/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The home page of an app is the page it was started on (its start "url").
 */
package com.alibaba.ariver.resource.api.snapshot;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public class RVSnapshotUtils {
    public static boolean isHomePage(App app, String pageUrl) {
        if (app == null || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        return pageUrl.equals(BundleUtils.getString(app.getStartParams(), "url"));
    }
}
