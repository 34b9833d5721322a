/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.kernel.common.system;

import android.os.Build;

public class SystemUtils {
    /** A XiaoPeng car head unit. */
    public static boolean isXiaoPeng() {
        return "xiaopeng".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** A Tmall Genie device. */
    public static boolean isGenie() {
        return Build.BRAND != null && Build.BRAND.toLowerCase().contains("genie");
    }
}
