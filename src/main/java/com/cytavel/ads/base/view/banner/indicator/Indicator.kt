package com.cytavel.ads.base.view.banner.indicator

import android.view.View

/**
 * The page dots of a banner.
 */
interface Indicator {
    fun getView(): View

    fun initIndicatorCount(pagerCount: Int)

    fun onPageSelected(position: Int)
}
