// Stand-in for yanzhenjie's platform permission helper (not served): the tracking hook that
// the helper calls with a point id, its category and business info for each permission prompt.
package com.yanzhenjie.platform;

import java.util.HashMap;

public interface PermissionTracker {
    void track(String pointId, String categoryId, HashMap<String, String> businessInfo);
}
