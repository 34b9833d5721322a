// Stand-in for yanzhenjie's platform permission helper (not served): keeps the settings the app
// hands in at start, for the helper to read.
package com.yanzhenjie.platform;

public class PlatformPermissionConfig {
    private static PermissionConfig config = new PermissionConfig();

    public static void init(PermissionConfig permissionConfig) {
        if (permissionConfig != null) {
            config = permissionConfig;
        }
    }

    public static PermissionConfig get() {
        return config;
    }
}
