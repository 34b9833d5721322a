/*
 * Stand-in for the NetEase device-security SDK (not served by the registry). The SDK reads the device
 * through native code; here the fingerprint is the SHA-256 of what Android reports about the device
 * (build fields and the ANDROID_ID), the same for every call on one device.
 */
package com.netease.NetSecKit.interfacejni;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

public class SecruityInfo {
    private final Context context;

    public SecruityInfo(Context context) {
        this.context = context;
    }

    public String getFingerPrint(boolean refresh) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = Build.BRAND + '|' + Build.MODEL + '|' + Build.DEVICE + '|' + Build.FINGERPRINT + '|' + androidId;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
