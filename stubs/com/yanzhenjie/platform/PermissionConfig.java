// Stand-in for yanzhenjie's platform permission helper (not served): its settings, as the app
// fills them in: a the tracker, b debug mode, c whether the delayed hint is switched off.
package com.yanzhenjie.platform;

public class PermissionConfig {
    public PermissionTracker a;
    public boolean b;
    public boolean c;
}
