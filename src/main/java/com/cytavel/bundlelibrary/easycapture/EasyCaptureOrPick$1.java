package com.cytavel.bundlelibrary.easycapture;

import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.util.List;

// Requests the permissions, then captures an image with the camera
class EasyCaptureOrPick$1 implements PermissionGrantPopHelper.OnPermissionPopCallback {
    public final EasyCaptureOrPick picker;
    public final String title;
    public final String message;

    public EasyCaptureOrPick$1(EasyCaptureOrPick picker, String title, String message) {
        this.picker = picker;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onCancel() {
        // Dismissing the prompt reports 1, the same code used on every denial path, as opposed to
        // -1 for start failures.
        EasyCaptureOrPick.dispatchResult(picker, 1);
    }

    @Override
    public void onConfirm() {
        // Requests the picker's permission list with this title and message; when it is granted,
        // capture starts directly.
        PlatformPermission.newInstance().requestPermissions(EasyCaptureOrPick.getContext2(picker), title, message, new PlatformPermissionCallback() {
            @Override
            public void onDenied(List<String> list, List<String> list1) {
                // After a denial, one branch shows the settings dialog and checks again when the
                // user comes back from it. Every other outcome reports 1.
                if (AndPermission.hasAlwaysDeniedPermission(EasyCaptureOrPick.getContext2(picker), EasyCaptureOrPick.getPermissions(picker))) {
                    PermissionRationaleHelper.showSettingDialog(EasyCaptureOrPick.getContext2(picker), list, new Setting.Action() {
                        @Override
                        public void onAction() {
                            // Capture is retried only if this check passes after settings.
                            // Otherwise the callback gets 1 and nothing starts.
                            if (AndPermission.hasPermissions(EasyCaptureOrPick.getContext2(picker), EasyCaptureOrPick.getPermissions(picker))) {
                                picker.captureImage();
                            } else {
                                EasyCaptureOrPick.dispatchResult(picker, 1);
                            }
                        }
                    });
                } else {
                    EasyCaptureOrPick.dispatchResult(picker, 1);
                }
            }

            @Override
            public void onGranted(List<String> list) {
                picker.captureImage();
            }
        }, EasyCaptureOrPick.getPermissions(picker));
    }
}
