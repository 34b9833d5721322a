package com.cytavel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a back arrow on the left, the title in the middle and an optional text action on
 * the right (hidden while it has no text).
 */
public class HMUITopBarNew extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public HMUITopBarNew(Context context) {
        this(context, null);
    }

    public HMUITopBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        leftView = new TextView(context);
        leftView.setText("‹");
        leftView.setTextSize(24);
        leftView.setPadding(pad, 0, pad, 0);
        leftView.setGravity(Gravity.CENTER);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, left);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.parseColor("#333333"));
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(titleView, center);
        rightView = new TextView(context);
        rightView.setPadding(pad, 0, pad, 0);
        rightView.setGravity(Gravity.CENTER);
        rightView.setVisibility(GONE);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, right);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
        rightView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightTextClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
