/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The screen's orientation as the container names it; the default reads the activity's
 * configuration.
 */
package com.alibaba.ariver.app.proxy;

import android.app.Activity;
import android.content.res.Configuration;

public interface RVScreenOrientationProxy {
    /** "landscape" or "portrait". */
    String getScreenOrientation(Activity activity);

    class Default implements RVScreenOrientationProxy {
        @Override
        public String getScreenOrientation(Activity activity) {
            return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? "landscape" : "portrait";
        }
    }
}
