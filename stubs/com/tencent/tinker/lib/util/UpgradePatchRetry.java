// Stand-in for Tencent Tinker's UpgradePatchRetry (Tinker is not served): keeps the retry switch.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class UpgradePatchRetry {
    private static UpgradePatchRetry instance;
    private boolean retryEnable;

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry();
        }
        return instance;
    }

    public void setRetryEnable(boolean enable) {
        retryEnable = enable;
    }

    public boolean isRetryEnable() {
        return retryEnable;
    }
}
