package com.mpaas.mriver.integration.service.performancepanel;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Map;

/**
 * The panel's view: a small translucent text block.
 */
public class PerformanceViewProvider {

    public TextView createView(Context context) {
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.parseColor("#CC000000"));
        view.setTextColor(Color.WHITE);
        view.setTextSize(11);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void bind(TextView view, Map<String, String> data) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        view.setText(text);
    }
}
