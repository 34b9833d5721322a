/*
 * Stand-in for the mPaaS Nebula app proxy (part of the mini-program container, not served):
 * only the calls this project uses.
 */
package com.alipay.mobile.nebulaappproxy.utils;

import android.os.Bundle;

public class H5TinyAppUtils {
    /** The mini program's id: the web-view tag of a mini program's web view, else "appId". */
    public static String getAppId(Bundle bundle) {
        String tag = bundle == null ? null : bundle.getString("MINI-PROGRAM-WEB-VIEW-TAG");
        if (tag != null && !tag.isEmpty()) {
            return tag;
        }
        return bundle == null ? null : bundle.getString("appId");
    }
}
