package com.cytavel.ui.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the app's alert dialogs (title, message, optional image, close button, protocol link
 * and buttons) and closes them from a view inside.
 */
public class HMUIDialogHelper {
    static final int DIALOG_TAG = 0x7f5a0001;

    /** The dialog whose content holds this view, or null. */
    public static Dialog getDialog(View view) {
        View current = view;
        while (current != null) {
            Object tag = current.getTag(DIALOG_TAG);
            if (tag instanceof Dialog) {
                return (Dialog) tag;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    public static void dismiss(View view) {
        dismissDialog(getDialog(view));
    }

    public static void dismissDialog(View view) {
        dismiss(view);
    }

    public static void autoDismissDialog(View view) {
        dismiss(view);
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private Drawable image;
        private boolean closeVisible;
        private boolean cancelable = true;
        private CharSequence linkPrefix;
        private CharSequence linkText;
        private View.OnClickListener linkListener;
        private final List<IDialogContentProvider.ButtonParams> buttons = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public B setTitle(CharSequence title) {
            this.title = title;
            return (B) this;
        }

        public B setMessage(CharSequence message) {
            this.message = message;
            return (B) this;
        }

        public B setContent(CharSequence content) {
            return setMessage(content);
        }

        public B setImage(Drawable image) {
            this.image = image;
            return (B) this;
        }

        public B setIcon(Drawable icon) {
            return setImage(icon);
        }

        public B setCloseVisible(boolean visible) {
            this.closeVisible = visible;
            return (B) this;
        }

        public B setShowClose(boolean visible) {
            return setCloseVisible(visible);
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        /** A line "prefix + linkText" under the message; tapping linkText calls listener. */
        public B setLinkText(CharSequence prefix, CharSequence linkText, View.OnClickListener listener) {
            this.linkPrefix = prefix;
            this.linkText = linkText;
            this.linkListener = listener;
            return (B) this;
        }

        public B setProtocolLink(CharSequence prefix, CharSequence linkText, View.OnClickListener listener) {
            return setLinkText(prefix, linkText, listener);
        }

        public B addButton(IDialogContentProvider.ButtonParams params) {
            if (params != null) {
                buttons.add(params);
            }
            return (B) this;
        }

        public HMUIAlertDialog build() {
            final HMUIAlertDialog dialog = new HMUIAlertDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad);
            if (closeVisible) {
                TextView close = new TextView(context);
                close.setText("×");
                close.setTextSize(20);
                close.setGravity(Gravity.END);
                close.setTag("tag_button_close");
                close.setOnClickListener(v -> dialog.dismiss());
                root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (image != null) {
                ImageView imageView = new ImageView(context);
                imageView.setImageDrawable(image);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                root.addView(imageView, lp);
            }
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = text(title, 18, Color.parseColor("#333333"));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTag("tag_title_text_view");
                root.addView(titleView);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView contentView = text(message, 15, Color.parseColor("#666666"));
                contentView.setTag("tag_content_text_view");
                root.addView(contentView);
            }
            if (!TextUtils.isEmpty(linkText)) {
                CharSequence prefix = linkPrefix == null ? "" : linkPrefix;
                SpannableString span = new SpannableString(TextUtils.concat(prefix, linkText));
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (linkListener != null) {
                            linkListener.onClick(widget);
                        }
                    }
                }, prefix.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView link = text(span, 14, Color.parseColor("#666666"));
                link.setMovementMethod(LinkMovementMethod.getInstance());
                root.addView(link);
            }
            if (!buttons.isEmpty()) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, pad, 0, 0);
                for (final IDialogContentProvider.ButtonParams params : buttons) {
                    Button button = new Button(context);
                    button.setTag("tag_button_" + (row.getChildCount() + 1));
                    button.setText(params.getText());
                    boolean main = params.getType() == 0;
                    button.setBackgroundColor(main ? Color.parseColor("#0B82F1") : Color.parseColor("#F2F2F2"));
                    button.setTextColor(params.getTextColor() != null ? params.getTextColor()
                            : main ? Color.WHITE : Color.parseColor("#333333"));
                    if (params.isBold()) {
                        button.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                    button.setOnClickListener(v -> {
                        View.OnClickListener listener = params.getClickListener();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        if (listener == null || params.isAutoDismiss()) {
                            dialog.dismiss();
                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                    lp.setMargins(dp(4), 0, dp(4), 0);
                    row.addView(button, lp);
                }
                root.addView(row);
            }
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private TextView text(CharSequence value, int sizeSp, int color) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, dp(6), 0, dp(6));
            return view;
        }

        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }
    }

    /** Title, message and buttons, with an optional close button. */
    public static class Builder01 extends Builder<Builder01> {
        public Builder01(Context context) {
            super(context);
        }
    }

    /** Message and buttons. */
    public static class Builder02 extends Builder<Builder02> {
        public Builder02(Context context) {
            super(context);
        }
    }

    /** Message and a single acknowledging button. */
    public static class Builder04 extends Builder<Builder04> {
        public Builder04(Context context) {
            super(context);
        }
    }

    /** Title, message and a protocol link. */
    public static class Builder05 extends Builder<Builder05> {
        public Builder05(Context context) {
            super(context);
        }
    }

    /** Image or icon, title, message and buttons. */
    public static class Builder06 extends Builder<Builder06> {
        public Builder06(Context context) {
            super(context);
        }
    }

    /** Title, message and buttons for an update prompt. */
    public static class Builder08 extends Builder<Builder08> {
        public Builder08(Context context) {
            super(context);
        }
    }
}
