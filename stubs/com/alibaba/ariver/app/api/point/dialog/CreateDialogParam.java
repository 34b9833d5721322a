/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.point.dialog;

import android.content.DialogInterface;

/** What a page's alert/confirm dialog shows, and who hears its buttons. */
public class CreateDialogParam {
    private final String title;
    private final String message;
    private final String positiveString;
    private final String negativeString;
    public boolean cancelable = true;
    public int positiveTextColor;
    public int negativeTextColor;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public CreateDialogParam(String title, String message, String positiveString, String negativeString) {
        this.title = title;
        this.message = message;
        this.positiveString = positiveString;
        this.negativeString = negativeString;
    }

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    public String getPositiveString() { return positiveString; }

    public String getNegativeString() { return negativeString; }
}
