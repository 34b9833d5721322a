package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.os.Bundle;

/**
 * A sheet at the bottom of the screen, as wide as the screen, holding the content view it is
 * given (share channels, pay types): the share module's bottom dialog, closed by a touch outside.
 */
public class ShareDialog extends com.cheyaoshi.ckshare.dialog.ShareDialog {

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }
}
