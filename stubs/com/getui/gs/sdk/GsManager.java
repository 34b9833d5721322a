// Stand-in for the Getui attribution SDK (not served): an attribution service is not rebuilt, so
// no gtcid is ever issued and callers take their no-gtcid path.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {
    private static final GsManager instance = new GsManager();

    public static GsManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public String getGtcid(Context context) {
        return null;
    }
}
