// Stand-in for yanzhenjie AndPermission 2.x (not served): checks that permissions are granted.
package com.yanzhenjie.permission.checker;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

public final class StandardChecker {

    public boolean hasPermission(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }
}
