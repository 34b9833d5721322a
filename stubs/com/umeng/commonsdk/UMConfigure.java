// Stand-in for the Umeng common SDK (not served): keeps the app key, channel and collection
// switches it is given; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String appKey;
    private static String channel;
    private static boolean imei = true, imsi = true, iccid = true;

    public static void enableImeiCollection(boolean enable) { imei = enable; }
    public static void enableImsiCollection(boolean enable) { imsi = enable; }
    public static void enableIccidCollection(boolean enable) { iccid = enable; }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    public static boolean isInit() { return appKey != null; }
}
