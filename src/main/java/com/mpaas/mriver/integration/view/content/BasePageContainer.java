package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.mpaas.mriver.base.view.IPullable;

/**
 * The view that holds a page's content, which the page can pull down to refresh (when it allows
 * pulling down).
 */
public class BasePageContainer implements PageContainer, IPullable {
    private final App mApp;
    private final SwipeRefreshLayout mRefreshLayout;

    public BasePageContainer(Context context, App app, ViewGroup parent) {
        mApp = app;
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRefreshLayout.setEnabled(false);
        if (parent != null) {
            parent.addView(mRefreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public View getView() {
        return mRefreshLayout;
    }

    public boolean isRefreshing() {
        return mRefreshLayout.isRefreshing();
    }

    @Override
    public void startPullToRefresh() {
        if (mRefreshLayout.isEnabled()) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void restorePullToRefresh() {
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        mRefreshLayout.setBackgroundColor(color);
    }

    @Override
    public void setCanPullDown(boolean canPullDown) {
        mRefreshLayout.setEnabled(canPullDown);
    }

    /** A finished load ends a refresh. */
    public void onPageFinish(Page page) {
        restorePullToRefresh();
    }
}
