package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with requests: whether the phone is roaming and its battery level.
 */
public class DeviceInfoUtils {

    /** "1" while the phone is roaming, else "0". */
    public static String getRoam(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.isNetworkRoaming() ? "1" : "0";
    }

    /** The battery level in percent, "" when unknown. */
    public static String getBatteryLevel(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
    }
}
