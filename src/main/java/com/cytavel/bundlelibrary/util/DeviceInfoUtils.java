package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

/**
 * Device state sent with requests: whether the phone is roaming and the battery level.
 */
public class DeviceInfoUtils {

    /** "1" when roaming, "0" when not, "" when unknown. */
    public static String getRoam(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return "";
            }
            return manager.isNetworkRoaming() ? "1" : "0";
        } catch (Exception e) {
            return "";
        }
    }

    /** The battery level in percent, or "" when unknown. */
    public static String getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return "";
        }
        return String.valueOf(level * 100 / scale);
    }
}
