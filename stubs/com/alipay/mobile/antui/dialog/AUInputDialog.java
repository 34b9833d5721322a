/*
 * Stand-in for AntUI (com.alipay.mobile.antui, the mPaaS UI kit, not served): only the calls this
 * project uses; a plain dialog with a title, a message and two buttons.
 */
package com.alipay.mobile.antui.dialog;

import android.content.Context;
import android.widget.EditText;

public class AUInputDialog extends AUNoticeDialog {
    public interface OnClickPositiveListener {
        void onClick(String input);
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    private final EditText input;
    private OnClickPositiveListener inputPositiveListener;

    public AUInputDialog(Context context, String title, String message, String positive, String negative, boolean cancelable) {
        super(context, title, message, positive, negative, cancelable);
        input = new EditText(context);
        content.addView(input, content.getChildCount() - 1);
    }

    public EditText getInputContent() {
        return input;
    }

    @Override
    protected void onPositiveClick() {
        dismiss();
        if (inputPositiveListener != null) {
            inputPositiveListener.onClick(input.getText().toString());
        }
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        inputPositiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        super.setNegativeListener(listener::onClick);
    }
}
