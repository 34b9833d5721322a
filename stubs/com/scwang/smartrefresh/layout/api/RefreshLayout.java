// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh, not served): the layout as its headers and listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
