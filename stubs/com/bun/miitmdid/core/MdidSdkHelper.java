/*
 * Stand-in for the MSA OAID SDK (not served by the registry). The identifier comes from the phone's
 * vendor service, a device that is not here: a certificate is accepted when it has PEM form, and
 * the SDK answers as on a device without OAID support (code 1008612, no identifier).
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static boolean InitCert(Context context, String cert) {
        return cert != null && cert.contains("-----BEGIN");
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        listener.onSupport(null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
