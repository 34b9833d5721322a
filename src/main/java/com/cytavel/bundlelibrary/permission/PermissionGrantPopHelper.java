package com.cytavel.bundlelibrary.permission;

import android.content.Context;

import cn.com.zrent.app.R;

import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

/**
 * Before a permission is asked for, tells the user what it is for: confirming goes on to the
 * request (onConfirm), cancelling gives it up (onCancel).
 */
public class PermissionGrantPopHelper {

    public interface OnPermissionPopCallback {
        void onConfirm();

        void onCancel();
    }

    public static void show(Context context, String title, String message, final OnPermissionPopCallback callback) {
        IDialogContentProvider.ButtonParams cancel = new IDialogContentProvider.ButtonParams();
        cancel.setText(context.getString(R.string.bl_permission_cancel));
        cancel.setType(1);
        cancel.setAutoDismiss(true);
        cancel.setClickListener(v -> callback.onCancel());
        IDialogContentProvider.ButtonParams confirm = new IDialogContentProvider.ButtonParams();
        confirm.setText(context.getString(R.string.bl_permission_confirm));
        confirm.setAutoDismiss(true);
        confirm.setClickListener(v -> callback.onConfirm());
        new HMUIDialogHelper.Builder01(context).setTitle(title).setMessage(message).setCancelable(false)
                .addButton(cancel).addButton(confirm).build().show();
    }
}
