package com.cytavel.cheatdetection.emulator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 模拟器检测：比对系统属性中模拟器常见的特征，逐项记录可疑项
 */
public class EmulatorDetector {
    private EmulatorDetector() {
    }

    public static EmulatorDetectInfo detect(Context context) {
        EmulatorDetectInfo info = new EmulatorDetectInfo();
        check(info, "fingerprint", Build.FINGERPRINT, "generic", "unknown", "robolectric");
        check(info, "model", Build.MODEL, "emulator", "android sdk built for", "sdk_gphone");
        check(info, "manufacturer", Build.MANUFACTURER, "genymotion", "unknown");
        check(info, "hardware", Build.HARDWARE, "goldfish", "ranchu", "vbox86", "robolectric");
        check(info, "product", Build.PRODUCT, "sdk", "vbox86p", "emulator", "robolectric");
        check(info, "brand", Build.BRAND, "generic");
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            info.addSuspect("noBluetooth");
        }
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            info.addSuspect("noCamera");
        }
        return info;
    }

    private static void check(EmulatorDetectInfo info, String name, String value, String... marks) {
        String lower = value == null ? "" : value.toLowerCase();
        for (String mark : marks) {
            if (lower.contains(mark)) {
                info.addSuspect(name + ":" + value);
                return;
            }
        }
    }
}
