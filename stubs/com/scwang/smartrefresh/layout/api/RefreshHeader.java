// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh, not served): the view shown above the content while pulling.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
