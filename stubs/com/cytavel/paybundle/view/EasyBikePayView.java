/*
 * Stand-in for the pay library (not served; billing is not rebuilt): the members this app
 * calls. Payments never go through: every pay answers unpaid.
 */
package com.cytavel.paybundle.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** The price and one button a pay type; a tap picks that pay type. */
public class EasyBikePayView extends LinearLayout {

    public interface OnPayChangeListener {
        void onChange(int payType);
    }

    private final TextView priceView;
    private final TextView activeView;
    private OnPayChangeListener listener;

    public EasyBikePayView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        priceView = new TextView(context);
        activeView = new TextView(context);
        addView(priceView);
        addView(activeView);
    }

    public void setPayPrice(String price) {
        priceView.setText(price);
    }

    public void setAliPayActiveText(String text) {
        activeView.setText(text);
    }

    public void setPayType(List<Integer> payTypes) {
        for (final Integer payType : payTypes) {
            Button button = new Button(getContext());
            button.setText(String.valueOf(payType));
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onChange(payType);
                }
            });
            addView(button);
        }
    }

    public void setOnPayChangeListener(OnPayChangeListener listener) {
        this.listener = listener;
    }
}
