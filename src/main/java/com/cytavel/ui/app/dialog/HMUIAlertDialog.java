package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog built by one of HMUIDialogHelper's builders. Its content view is tagged with the
 * dialog, so a click handler can find and close it (HMUIDialogHelper.dismiss); its title,
 * content and buttons are tagged (tag_title_text_view, tag_content_text_view, tag_button_1, ...).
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

    public View findViewByTag(Object tag) {
        return getWindow().getDecorView().findViewWithTag(tag);
    }
}
