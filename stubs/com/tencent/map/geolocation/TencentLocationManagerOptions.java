// Stand-in for the Tencent location SDK (not served): holds the service key.
package com.tencent.map.geolocation;

public class TencentLocationManagerOptions {
    private static String key;

    public static boolean setKey(String k) {
        key = k;
        return k != null && !k.isEmpty();
    }

    public static String getKey() {
        return key;
    }
}
