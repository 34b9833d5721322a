package com.cytavel.rent.homepage.me

import com.cytavel.rent.homepage.webview.HomeWebViewFragment
import com.cytavel.rent.utils.HomePageUtils

/**
 * 订单 Tab
 */
class OrderFragment : HomeWebViewFragment() {
    override fun getHomeUrl(): String =
        HomePageUtils.buildPageUrlWithStatusBar(requireContext(), "pages/order/index")
}
