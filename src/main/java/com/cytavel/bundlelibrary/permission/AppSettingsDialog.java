package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells why a refused permission is needed and offers the app's settings page: a title, the
 * rationale, and a positive and a negative button whose listeners the caller gives.
 */
public class AppSettingsDialog {
    private final Context context;
    private final CharSequence title;
    private final CharSequence rationale;
    private final CharSequence positive;
    private final CharSequence negative;

    private AppSettingsDialog(Builder builder) {
        context = builder.context;
        title = builder.title;
        rationale = builder.rationale;
        positive = builder.positive;
        negative = builder.negative;
    }

    /** Shows the dialog; it can only be closed through its buttons. */
    public AlertDialog showDialog(DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence rationale;
        private CharSequence positive;
        private CharSequence negative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }

        public Builder setRationale(CharSequence rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRationale(int resId) {
            return setRationale(context.getString(resId));
        }

        public Builder setPositiveButton(CharSequence text) {
            this.positive = text;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            return setPositiveButton(context.getString(resId));
        }

        public Builder setNegativeButton(CharSequence text) {
            this.negative = text;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            return setNegativeButton(context.getString(resId));
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
