package com.cytavel.hiubt.utils;

import android.content.Context;

public class DeviceInfoUtil {
    /** The IMEI is not readable by apps: always empty. */
    public static String getImei(Context context) {
        return "";
    }
}
