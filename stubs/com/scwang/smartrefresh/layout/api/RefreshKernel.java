// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh, not served): what the layout offers its header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
