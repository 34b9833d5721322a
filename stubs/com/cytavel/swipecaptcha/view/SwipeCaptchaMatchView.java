/*
 * Stand-in for the swipe captcha view library (not served): the picture with its missing piece
 * and a slider; sliding moves the piece and, on release, reports how far it went.
 */
package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The picture and the piece that slides over it; a tap on the picture asks for a new one. */
public class SwipeCaptchaMatchView extends FrameLayout {

    public interface OnRefreshClick {
        void OnClick();
    }

    final ImageView background;
    final ImageView piece;

    public SwipeCaptchaMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new ImageView(context);
        background.setAdjustViewBounds(true);
        piece = new ImageView(context);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(piece, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    void setBitmaps(Bitmap slice, Bitmap bg) {
        piece.setImageBitmap(slice);
        background.setImageBitmap(bg);
    }

    void setPiece(int x, int y) {
        piece.setTranslationX(x);
        piece.setTranslationY(y);
    }

    void setOnRefreshClick(final OnRefreshClick listener) {
        background.setOnClickListener(v -> {
            if (listener != null) {
                listener.OnClick();
            }
        });
    }
}
