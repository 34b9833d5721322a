/*
 * Asks for the startup permissions at runtime through AndPermission and reports the outcome
 * through PermissionCallback. checkNecessaryPermission requests all of CHECK_PERMISSION. If any
 * denied permission is also in the smaller necessaryPermission set, a settings dialog is shown.
 * Its confirm button opens the system settings and runs the whole check again on return, and its
 * cancel button reports denial. Denials limited to permissions outside that set still count as
 * granted. The inRequestPermission flag makes a call return early while a request is in flight.
 */
package com.cytavel.atlas.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import cn.com.zrent.app.R;

import com.cytavel.atlas.permission.PermissionRationaleUtil;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.publicbundle.logger.Logger;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 检测APP启动所必须的权限
 */
@Deprecated
public class AppNecessaryPermissionDelegate {

    /**
     * onPermissionGranted also fires when only non-necessary permissions were denied.
     * onPermissionDenied is reached only from the settings dialog's cancel button.
     */
    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Set when a request starts and cleared in the granted, denied or rationale callback; while it
     * is true, checkNecessaryPermission does nothing after dismissing the dialog.
     */
    private boolean inRequestPermission;

    private Context context;

    private PermissionCallback permissionCallback;

    private AlertDialog appSettingsDialog;

    /**
     * Coarse location is requested but is not in necessaryPermission, so denying it alone does not
     * block the app.
     */
    private static final String[] CHECK_PERMISSION = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private String[] checkPermission = CHECK_PERMISSION;

    /** The permissions the app asks for at start, for screens that explain them. */
    public static List<String> getCheckPermissionList() {
        return Arrays.asList(CHECK_PERMISSION);
    }

    /**
     * Only entries that are also in checkPermission can ever appear in the denied list, so only
     * those can trigger the settings dialog.
     */
    private String[] necessaryPermission = new String[]{
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }

    /**
     * 检测必须权限
     */
    public void checkNecessaryPermission() {
        // The open dialog is dismissed before the in-flight check, so it closes even when this
        // call then returns early.
        if (appSettingsDialog != null
                && appSettingsDialog.isShowing()) {
            appSettingsDialog.dismiss();
        }

        if (inRequestPermission) {
            return;
        }
        inRequestPermission = true;
        AndPermission.with(context)
                .runtime()
                .permission(checkPermission)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        permissionCallback.onPermissionGranted();
                        inRequestPermission = false;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Denied [COARSE_LOCATION] gives an empty list, which is reported as
                        // granted. Denied [FINE_LOCATION, COARSE_LOCATION] gives [FINE_LOCATION],
                        // which opens the dialog.
                        List<String> deniedNecessaryPermission = getDeniedNecessaryPermission(data);
                        if (deniedNecessaryPermission.size() > 0) {
                            showPermissionSettingDialog(deniedNecessaryPermission);
                        } else {
                            permissionCallback.onPermissionGranted();
                        }
                        // The flag is cleared while the dialog may still be open, so a later check
                        // can start; that check dismisses the dialog first.
                        inRequestPermission = false;
                    }
                })
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        Logger.debug("onShowRationale ");
                        // The request continues at once with no explanation shown. The flag is
                        // cleared before the outcome arrives, so another check may start
                        // meanwhile.
                        executor.execute();
                        inRequestPermission = false;
                    }
                })
                .start();
    }

    /**
     * The result follows the order of necessaryPermission, not the denied list. Null or empty
     * input gives an immutable empty list.
     */
    private List<String> getDeniedNecessaryPermission(List<String> deniedPermission) {
        if (deniedPermission == null
                || deniedPermission.size() == 0) {
            return Collections.emptyList();
        }
        List<String> deniedNecessary = new ArrayList<>();
        for (String necessary : necessaryPermission) {
            if (deniedPermission.contains(necessary)) {
                deniedNecessary.add(necessary);
            }
        }
        return deniedNecessary;
    }

    private void showPermissionSettingDialog(List<String> deniedNecessaryPermission) {
        // For a finishing or destroyed Activity, no dialog is shown and no callback fires, so the
        // caller hears nothing for this check. A non-Activity context skips this test.
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()
                    || ((Activity) context).isFinishing()) {
                return;
            }
        }
        // The dialog is stored so that the next checkNecessaryPermission can dismiss it. Its hint
        // text is built only from the denied necessary permissions.
        appSettingsDialog = new AppSettingsDialog.Builder(context).setRationale(PermissionRationaleUtil.buildPermissionHint(deniedNecessaryPermission)).setTitle(R.string.app_setting_permission_title).setPositiveButton(R.string.app_setting_permission_ok).setNegativeButton(R.string.app_setting_permission_cancel).build().showDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When the user returns from the system settings, the full check runs again and
                // requests all of checkPermission.
                AndPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
                    @Override
                    public void onAction() {
                        checkNecessaryPermission();
                    }
                }).start();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                permissionCallback.onPermissionDenied();
            }
        });
    }
}
