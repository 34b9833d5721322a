package com.cytavel.bundlelibrary.permission;

import android.content.Context;

import cn.com.zrent.app.R;

import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.Arrays;
import java.util.List;

/**
 * After permissions were refused, offers the app's settings page; when the user comes back from
 * it, comeback runs (it checks the permissions again).
 */
public class PermissionRationaleHelper {

    public static void showSettingDialog(final Context context, List<String> denied, final Setting.Action comeback) {
        IDialogContentProvider.ButtonParams cancel = new IDialogContentProvider.ButtonParams();
        cancel.setText(context.getString(R.string.bl_permission_cancel));
        cancel.setType(1);
        IDialogContentProvider.ButtonParams settings = new IDialogContentProvider.ButtonParams();
        settings.setText(context.getString(R.string.bl_permission_to_settings));
        settings.setAutoDismiss(true);
        settings.setClickListener(v -> AndPermission.with(context).runtime().setting().onComeback(comeback).start());
        new HMUIDialogHelper.Builder01(context).setTitle(context.getString(R.string.bl_permission_rationale_title))
                .setMessage(context.getString(R.string.bl_permission_rationale_message, String.valueOf(denied)))
                .addButton(cancel).addButton(settings).build().show();
    }

    public static void showSettingDialog(Context context, String[] denied, Setting.Action comeback) {
        showSettingDialog(context, Arrays.asList(denied), comeback);
    }

    public static void show(Context context, List<String> denied, Setting.Action comeback) {
        showSettingDialog(context, denied, comeback);
    }

    public static void showRationale(Context context, List<String> denied, Setting.Action comeback) {
        showSettingDialog(context, denied, comeback);
    }
}
