// Stand-in for yanzhenjie AndPermission 2.x (not served): the app's settings page request.
package com.yanzhenjie.permission;

public interface Setting {
    interface Action {
        void onAction();
    }
}
