package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.devicefingerprint.DeviceFingerprint;

/**
 * The device fingerprint that risk checks (captcha, security kit, login) send with a request.
 */
public class FingerPrintHelper {

    /** The fingerprint, or "" when none can be made. */
    public static String getFingerPrint(Context context) {
        if (context == null) {
            return "";
        }
        String fingerprint = DeviceFingerprint.getDeviceFingerprint(context).getFingerprint();
        return fingerprint == null ? "" : fingerprint;
    }
}
