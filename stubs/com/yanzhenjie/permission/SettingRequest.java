// Stand-in for yanzhenjie AndPermission 2.x (not served): opens the app's settings page and calls
// onComeback when the user returns.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.yanzhenjie.permission.bridge.PermissionFragment;

public final class SettingRequest {
    private final Context context;
    private Setting.Action comeback;

    SettingRequest(Context context) {
        this.context = context;
    }

    public SettingRequest onComeback(Setting.Action action) {
        comeback = action;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof FragmentActivity) {
            PermissionFragment.startForResult((FragmentActivity) context, intent, () -> {
                if (comeback != null) {
                    comeback.onAction();
                }
            });
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
