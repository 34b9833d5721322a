/*
 * Stand-in for the swipe captcha view library (not served): the picture with its missing piece
 * and a slider; sliding moves the piece and, on release, reports how far it went.
 */
package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SwipeCaptchaView extends LinearLayout {

    public interface OnCaptchaCallback {
        /** progress: the slider's 0..100; offset: how far the piece moved, in pixels. */
        void onCaptchaOffset(int progress, int offset);
    }

    private final SwipeCaptchaMatchView matchView;
    private final SeekBar slider;
    private final TextView errorView;
    private OnCaptchaCallback callback;
    private int pieceY;

    public SwipeCaptchaView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        matchView = new SwipeCaptchaMatchView(context, null);
        slider = new SeekBar(context);
        slider.setMax(100);
        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(GONE);
        addView(matchView);
        addView(slider);
        addView(errorView);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                matchView.setPiece(offset(progress), pieceY);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                errorView.setVisibility(GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    callback.onCaptchaOffset(seekBar.getProgress(), offset(seekBar.getProgress()));
                }
            }
        });
    }

    private int offset(int progress) {
        int room = matchView.getWidth() - matchView.piece.getWidth();
        return Math.max(room, 0) * progress / 100;
    }

    public void setBitmap(Bitmap slice, Bitmap bg) {
        matchView.setBitmaps(slice, bg);
    }

    /** Puts the piece at the left, at height y, and the slider back to the start. */
    public void createCaptcha(int y) {
        pieceY = y;
        slider.setProgress(0);
        matchView.setPiece(0, y);
        errorView.setVisibility(GONE);
    }

    public void setOnCaptchaCallback(OnCaptchaCallback callback) {
        this.callback = callback;
    }

    public void setOnRefreshClickListener(SwipeCaptchaMatchView.OnRefreshClick listener) {
        matchView.setOnRefreshClick(listener);
    }

    public void showErrorView(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
