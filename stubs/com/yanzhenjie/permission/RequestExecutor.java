// Stand-in for yanzhenjie AndPermission 2.x (not served).
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
