// Stand-in for yanzhenjie's platform permission helper (not served): its settings, as the app
// fills them in.
package com.yanzhenjie.platform;

public class PermissionConfig {
    public PermissionTracker tracker;
    public boolean debug;
    public boolean closeDelayAlert;
}
