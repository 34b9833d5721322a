package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog built by one of HMUIDialogHelper's builders. Its content view is tagged with the
 * dialog, so a click handler can find and close it (HMUIDialogHelper.dismiss).
 */
public class HMUIAlertDialog extends Dialog {

    public HMUIAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(View view) {
        view.setTag(HMUIDialogHelper.DIALOG_TAG, this);
        super.setContentView(view);
    }
}
