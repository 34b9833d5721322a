/*
 * Stand-in for the mini-program container (mriver, a host program that is not served): only the
 * types and calls this project uses.
 * The container's view of the host app: its Application and the activity on top (from utilcode).
 */
package com.mpaas.mriver.base.setup;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

public class MRSetupComposer {
    private static final MRSetupComposer CURRENT = new MRSetupComposer();

    public static MRSetupComposer current() {
        return CURRENT;
    }

    public Application getApplicationContext() {
        return Utils.getApp();
    }

    public Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }
}
