/*
 * Stand-in for AntUI (com.alipay.mobile.antui, the mPaaS UI kit, not served): only the calls this
 * project uses; a plain dialog with a title, a message and two buttons.
 */
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUNoticeDialog extends Dialog {
    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    protected final LinearLayout content;
    private final Button positiveButton;
    private final Button negativeButton;
    private OnClickPositiveListener positiveListener;
    private OnClickNegativeListener negativeListener;

    public AUNoticeDialog(Context context, String title, String message, String positive, String negative) {
        this(context, title, message, positive, negative, true);
    }

    public AUNoticeDialog(Context context, String title, String message, String positive, String negative, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(0xFFFFFFFF);
        addText(title, 18);
        addText(message, 15);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = addButton(buttons, negative, v -> {
            dismiss();
            if (negativeListener != null) {
                negativeListener.onClick();
            }
        });
        positiveButton = addButton(buttons, positive, v -> onPositiveClick());
        content.addView(buttons);
        setContentView(content);
    }

    private void addText(String text, int sp) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextSize(sp);
            view.setTextColor(0xFF333333);
            content.addView(view);
        }
    }

    private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    protected void onPositiveClick() {
        dismiss();
        if (positiveListener != null) {
            positiveListener.onClick();
        }
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    /** A colour of 0 keeps the button's own. */
    public void setPositiveTextColor(int color) {
        if (color != 0) {
            positiveButton.setTextColor(color);
        }
    }

    public void setNegativeTextColor(int color) {
        if (color != 0) {
            negativeButton.setTextColor(color);
        }
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        negativeListener = listener;
    }
}
