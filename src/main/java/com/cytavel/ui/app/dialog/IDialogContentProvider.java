package com.cytavel.ui.app.dialog;

import android.view.View;

/**
 * What an HMUI dialog shows; ButtonParams describes one of its buttons.
 */
public interface IDialogContentProvider {

    class ButtonParams {
        /** 0: the main (filled) button, 1: a secondary (plain) one. */
        private int type;
        private boolean bold;
        private boolean autoDismiss;
        private CharSequence text;
        private Integer textColor;
        private View.OnClickListener clickListener;

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public CharSequence getContent() {
            return getText();
        }

        public void setContent(CharSequence content) {
            setText(content);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setButtonType(int type) {
            setType(type);
        }

        public void setStyle(int style) {
            setType(style);
        }

        public boolean isBold() {
            return bold;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public Integer getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        /** Whether a click also closes the dialog; a button without a listener always does. */
        public boolean isAutoDismiss() {
            return autoDismiss;
        }

        public void setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
        }

        /** The other side of autoDismiss: true keeps the dialog open after a click. */
        public boolean getDisableDialogAutoDismiss() {
            return !autoDismiss;
        }

        public void setDisableDialogAutoDismiss(boolean disable) {
            setAutoDismiss(!disable);
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            setClickListener(clickListener);
        }

        public View.OnClickListener getOnDialogButtonClickListener() {
            return clickListener;
        }

        public void setOnDialogButtonClickListener(View.OnClickListener clickListener) {
            setClickListener(clickListener);
        }

        public void setListener(View.OnClickListener clickListener) {
            setClickListener(clickListener);
        }
    }
}
