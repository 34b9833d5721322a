// Stand-in for the Tencent location SDK (not served): how a fix is asked for.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private boolean allowCache = true, allowDirection, allowGPS = true, gpsFirst, indoorLocationMode;
    private int gnssSource, gpsFirstTimeOut, locMode, requestLevel;
    private long interval = 10000;
    private String phoneNumber = "", qq = "", smallAppKey = "";

    public static TencentLocationRequest create() { return new TencentLocationRequest(); }

    public TencentLocationRequest setAllowCache(boolean b) { allowCache = b; return this; }
    public TencentLocationRequest setAllowDirection(boolean b) { allowDirection = b; return this; }
    public TencentLocationRequest setAllowGPS(boolean b) { allowGPS = b; return this; }
    public TencentLocationRequest setGpsFirst(boolean b) { gpsFirst = b; return this; }
    public TencentLocationRequest setGnssSource(int s) { gnssSource = s; return this; }
    public TencentLocationRequest setGpsFirstTimeOut(int t) { gpsFirstTimeOut = t; return this; }
    public TencentLocationRequest setIndoorLocationMode(boolean b) { indoorLocationMode = b; return this; }
    public TencentLocationRequest setInterval(long i) { interval = i; return this; }
    public TencentLocationRequest setLocMode(int m) { locMode = m; return this; }
    public TencentLocationRequest setPhoneNumber(String s) { phoneNumber = s; return this; }
    public TencentLocationRequest setQQ(String s) { qq = s; return this; }
    public TencentLocationRequest setRequestLevel(int l) { requestLevel = l; return this; }
    public TencentLocationRequest setSmallAppKey(String s) { smallAppKey = s; return this; }

    public boolean isAllowCache() { return allowCache; }
    public boolean isAllowGPS() { return allowGPS; }
    public long getInterval() { return interval; }
    public int getRequestLevel() { return requestLevel; }
}
