package com.cytavel.ui.app.dialog;

import android.content.Context;

/**
 * The second generation of the dialog builders; they build the same dialogs as
 * {@link HMUIDialogHelper}.
 */
public class HMUIDialogHelperV2 {

    /** Message and buttons. */
    public static class Builder02 extends HMUIDialogHelper.Builder02 {
        public Builder02(Context context) {
            super(context);
        }
    }
}
