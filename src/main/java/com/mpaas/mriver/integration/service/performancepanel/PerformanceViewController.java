package com.mpaas.mriver.integration.service.performancepanel;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the performance panel over the mini program's screen and refreshes its figures.
 */
public class PerformanceViewController {

    private final Activity mActivity;
    private final PerformanceViewProvider mViewProvider;
    private final DataProvider mDataProvider;
    private TextView mPanel;

    public PerformanceViewController(Activity activity, PerformanceViewProvider viewProvider, DataProvider dataProvider) {
        mActivity = activity;
        mViewProvider = viewProvider;
        mDataProvider = dataProvider;
    }

    public void showPerformancePanel() {
        if (mPanel == null) {
            mPanel = mViewProvider.createView(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mPanel, params);
        }
        refreshPerformancePanel(DataProvider.UserAction.ACTION_NORMAL);
    }

    public void refreshPerformancePanel(DataProvider.UserAction action) {
        if (mPanel != null) {
            mViewProvider.bind(mPanel, mDataProvider.getData(action));
        }
    }

    public void dismissPerformancePanel() {
        if (mPanel != null) {
            ((ViewGroup) mPanel.getParent()).removeView(mPanel);
            mPanel = null;
        }
    }
}
