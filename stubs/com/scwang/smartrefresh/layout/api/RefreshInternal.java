// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh, not served): a header or footer, told of the pull.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);
}
