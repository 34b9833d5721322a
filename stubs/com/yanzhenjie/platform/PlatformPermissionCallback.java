// Stand-in for yanzhenjie's platform permission helper (not served): the result of a request.
// The three-argument onDenied hands on to the two-argument one unless overridden.
package com.yanzhenjie.platform;

import java.util.List;

public abstract class PlatformPermissionCallback {

    public void onGranted(List<String> grantedList) {
    }

    public void onDenied(List<String> deniedList, List<String> grantedList) {
    }

    public void onDenied(boolean forever, List<String> grantedList, List<String> deniedList) {
        onDenied(deniedList, grantedList);
    }
}
