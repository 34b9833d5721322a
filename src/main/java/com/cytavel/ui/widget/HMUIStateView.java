package com.cytavel.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.imageloader.ImageRequestStrategy;

/**
 * An empty or error state: an image, a title, a description and a button (hidden while its text
 * is empty) that calls the fill-button listener.
 */
public class HMUIStateView extends LinearLayout {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView descView;
    private final Button fillButton;
    private OnFillBtnClickListener fillBtnClickListener;

    public interface OnFillBtnClickListener {
        void onClick();
    }

    public HMUIStateView(Context context) {
        this(context, null);
    }

    public HMUIStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        addView(imageView, new LayoutParams(size, size));
        titleView = text(context, 16, Color.parseColor("#333333"));
        descView = text(context, 14, Color.parseColor("#999999"));
        fillButton = new Button(context);
        fillButton.setVisibility(GONE);
        fillButton.setOnClickListener(v -> {
            if (fillBtnClickListener != null) {
                fillBtnClickListener.onClick();
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        addView(fillButton, lp);
    }

    private TextView text(Context context, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitleText(CharSequence text) {
        setText(titleView, text);
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    public void setDescText(CharSequence text) {
        setText(descView, text);
    }

    public CharSequence getDescText() {
        return descView.getText();
    }

    public void setFillBtnText(CharSequence text) {
        setText(fillButton, text);
    }

    public CharSequence getFillBtnText() {
        return fillButton.getText();
    }

    public void setOnFillBtnClickListener(OnFillBtnClickListener listener) {
        fillBtnClickListener = listener;
    }

    public void setStateImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /** Shows the image at url. */
    public void loadStateImage(Context context, String url) {
        ImageLoaderManager.Companion.loadImageToView(ImageRequestStrategy.create(url), imageView);
    }

    public void loadStateIcon(Context context, String url) {
        loadStateImage(context, url);
    }

    public void showStateImage(Context context, String url) {
        loadStateImage(context, url);
    }

    public void showErrorImage(Context context, String url) {
        loadStateImage(context, url);
    }

    public void loadErrorImage(Context context, String url) {
        loadStateImage(context, url);
    }

    public void setStateViewImage(Context context, String url) {
        loadStateImage(context, url);
    }

    public void setIconUrl(Context context, String url) {
        loadStateImage(context, url);
    }
}
