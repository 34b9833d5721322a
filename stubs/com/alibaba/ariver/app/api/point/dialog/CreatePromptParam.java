/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.point.dialog;

import android.content.DialogInterface;

/** What a page's prompt (input) dialog shows, and who hears its buttons and input. */
public class CreatePromptParam {
    private final String title;
    private final String message;
    private final String positiveString;
    private final String negativeString;
    private final String placeHolder;
    public boolean cancelable = true;
    public int positiveTextColor;
    public int negativeTextColor;
    public OnPromptClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public CreatePromptParam(String title, String message, String positiveString, String negativeString, String placeHolder) {
        this.title = title;
        this.message = message;
        this.positiveString = positiveString;
        this.negativeString = negativeString;
        this.placeHolder = placeHolder;
    }

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    public String getPositiveString() { return positiveString; }

    public String getNegativeString() { return negativeString; }

    public String getPlaceHolder() { return placeHolder; }

    public interface OnPromptClickListener {
        void onClick(DialogInterface dialog, String input);
    }
}
