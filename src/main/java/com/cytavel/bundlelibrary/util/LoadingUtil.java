package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;

import com.cytavel.ui.app.dialog.HMUILoadingDialog;

/** Shows and hides one loading dialog on a screen. */
public class LoadingUtil {

    private final Context context;
    private HMUILoadingDialog dialog;

    public LoadingUtil(Context context) {
        this.context = context;
    }

    public void showLoading() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new HMUILoadingDialog(context);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
