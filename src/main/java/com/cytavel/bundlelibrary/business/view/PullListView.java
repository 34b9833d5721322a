package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for its next page when it is scrolled to the end: {@link
 * OnPullToRefreshListener#onPull} once, until {@link #onPullFinish}; after {@link
 * #onPullNoMoreData} it asks no more. It also tells whether the list is at its top.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPullToRefreshListener {
        void onPull();

        void onRefreshEnabled(boolean canRefresh);
    }

    private OnPullToRefreshListener listener;
    private boolean pulling;
    private boolean noMoreData;

    public PullListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    public void onPullFinish() {
        pulling = false;
    }

    public void onPullNoMoreData() {
        pulling = false;
        noMoreData = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener == null) {
            return;
        }
        listener.onRefreshEnabled(firstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0));
        if (!pulling && !noMoreData && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            pulling = true;
            listener.onPull();
        }
    }
}
