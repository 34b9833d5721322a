package com.cytavel.userbundle.business;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Tests' click on a dialog's button found by its text (the dialogs' buttons have no ids). */
public final class DialogTexts {

    private DialogTexts() {
    }

    public static void clickText(Dialog dialog, String text) {
        withText(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
