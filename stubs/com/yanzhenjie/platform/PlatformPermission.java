// Stand-in for yanzhenjie's platform permission helper (not served): asks for a set of
// permissions through AndPermission (Android's permission API) and reports to a callback, which
// cancel() drops. requestPermissions asks for given permissions, with a title and text explaining
// them; requestMicrophone, requestCamera and requestStorage ask for one; hasPermissions checks.
package com.yanzhenjie.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.cytavel.bundlelibrary.util.IGetter;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlatformPermission {
    private PlatformPermissionCallback callback;

    public static PlatformPermission newInstance() {
        return new PlatformPermission();
    }

    public PlatformPermission requestPermissions(Context context, String title, String content,
                                PlatformPermissionCallback callback, String... permissions) {
        return request(context, callback, permissions);
    }

    public PlatformPermission requestPermissions(Context context, String title, String content,
                                final IGetter<Boolean> getter, String... permissions) {
        return request(context, new PlatformPermissionCallback() {
            @Override
            public void onGranted(List<String> grantedList) {
                getter.get(true);
            }

            @Override
            public void onDenied(List<String> deniedList, List<String> grantedList) {
                getter.get(false);
            }
        }, permissions);
    }

    public PlatformPermission requestMicrophone(Activity activity, PlatformPermissionCallback callback) {
        return request(activity, callback, Manifest.permission.RECORD_AUDIO);
    }

    public PlatformPermission requestCamera(Context context, PlatformPermissionCallback callback) {
        return request(context, callback, Manifest.permission.CAMERA);
    }

    public PlatformPermission requestStorage(Activity activity, PlatformPermissionCallback callback) {
        return request(activity, callback, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /** Cancels: the pending result is no longer reported. */
    public void cancel() {
        callback = null;
    }

    private PlatformPermission request(final Context context, PlatformPermissionCallback callback,
                                       final String... permissions) {
        this.callback = callback;
        AndPermission.with(context).runtime().permission(permissions)
                .onGranted(data -> {
                    if (this.callback != null) {
                        this.callback.onGranted(data);
                    }
                })
                .onDenied(denied -> {
                    if (this.callback != null) {
                        List<String> granted = new ArrayList<>(Arrays.asList(permissions));
                        granted.removeAll(denied);
                        this.callback.onDenied(AndPermission.hasAlwaysDeniedPermission(context, denied),
                                granted, denied);
                    }
                })
                .start();
        return this;
    }
}
