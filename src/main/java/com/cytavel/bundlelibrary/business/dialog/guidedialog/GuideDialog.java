package com.cytavel.bundlelibrary.business.dialog.guidedialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** A centred dialog showing a guide view (built with its Builder). */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public GuideDialog create() {
            GuideDialog dialog = new GuideDialog(context);
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
