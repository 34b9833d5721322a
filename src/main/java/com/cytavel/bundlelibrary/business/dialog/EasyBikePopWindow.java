package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup holding one view, made through {@link PopupWindowBuilder}. The one-letter members are
 * the names some callers use (l show at a location, k dismiss; on the builder f size, e view,
 * b focusable, d outside touchable, c dismiss listener, a create).
 */
public class EasyBikePopWindow {
    private final PopupWindow popupWindow;

    private EasyBikePopWindow(PopupWindowBuilder builder) {
        popupWindow = new PopupWindow(builder.view, builder.width, builder.height, builder.focusable);
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // A background lets outside touches and back reach the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.onDismissListener != null) {
            popupWindow.setOnDismissListener(builder.onDismissListener);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void l(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void k() {
        dismiss();
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private boolean focusable;
        private boolean outsideTouchable;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public EasyBikePopWindow create() {
            if (view == null) {
                view = new View(context);
            }
            return new EasyBikePopWindow(this);
        }

        public PopupWindowBuilder f(int width, int height) {
            return size(width, height);
        }

        public PopupWindowBuilder e(View view) {
            return setView(view);
        }

        public PopupWindowBuilder b(boolean focusable) {
            return setFocusable(focusable);
        }

        public PopupWindowBuilder d(boolean outsideTouchable) {
            return setOutsideTouchable(outsideTouchable);
        }

        public PopupWindowBuilder c(PopupWindow.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }

        public EasyBikePopWindow a() {
            return create();
        }
    }
}
