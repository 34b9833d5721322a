// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh, not served): the states of a pull.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
