package com.cytavel.middleware.tablibrary.register

import com.cytavel.middleware.tablibrary.entity.TabInfoEntity

/**
 * Told when new tab skin info arrives, so the tab bar can redraw with it.
 */
interface OnTabViewRefreshListener {
    fun onTabViewRefresh(tabInfo: TabInfoEntity)
}
