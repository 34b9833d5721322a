package com.mpaas.mriver.integration.view.loading;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;

/**
 * Shown while a mini program loads: a spinner over the app's name.
 */
public class NebulaLoadingView extends LoadingView {

    public NebulaLoadingView(Activity activity, Page page) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(new ProgressBar(activity));
        TextView name = new TextView(activity);
        name.setTextColor(Color.DKGRAY);
        if (page != null && page.getApp() != null) {
            name.setText(H5TinyAppUtils.getAppName(page.getApp().getAppId(), page));
        }
        column.addView(name);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
