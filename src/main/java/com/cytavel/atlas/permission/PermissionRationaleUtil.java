/*
 * Builds a multi-line hint for requested permissions. It appends one localized line, followed by a
 * newline, for each of read storage, write storage and fine location found in the list. Any other
 * permission adds nothing.
 */
package com.cytavel.atlas.permission;

import android.content.Context;

import cn.com.zrent.app.R;

import com.cytavel.atlas.application.App;

import java.util.List;

/**
 * 权限提示工具
 */
@Deprecated
public class PermissionRationaleUtil {

    public static String buildPermissionHint(List<String> permissionList) {
        StringBuilder builder = new StringBuilder();
        Context context = App.getAppContext();
        // The checks run in this fixed order whatever the list order. For example,
        // [ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE] yields the read-storage line, then the
        // location line, with a trailing newline. An empty list gives "".
        if (permissionList.contains("android.permission.READ_EXTERNAL_STORAGE")) {
            builder.append(context.getString(R.string.app_permission_read_storage_hint));
            builder.append("\n");
        }

        if (permissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            builder.append(context.getString(R.string.app_permission_write_storage_hint));
            builder.append("\n");
        }

        if (permissionList.contains("android.permission.ACCESS_FINE_LOCATION")) {
            builder.append(context.getString(R.string.app_permission_fine_location_hint));
            builder.append("\n");
        }

        return builder.toString();
    }
}
