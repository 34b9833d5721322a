package com.cytavel.ui.app.dialog;

import android.content.Context;

/**
 * The loading dialog of pages that lay it out in a row; it shows as {@link HMUILoadingDialog}.
 */
public class HMUILoadingDialogHorizontal extends HMUILoadingDialog {

    public HMUILoadingDialogHorizontal(Context context) {
        super(context);
    }
}
