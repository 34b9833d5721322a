/*
 * Personal tab fragment that loads the `pages/personal/index` web page. It sets a transparent
 * status bar when shown and a white one when hidden.
 */
package com.cytavel.rent.homepage.me

import com.cytavel.rent.homepage.webview.HomeWebViewFragment
import com.cytavel.rent.utils.HomePageUtils
import com.cytavel.rent.utils.StatusBarUtils

/**
 * 个人页 Fragment
 */
class MeFragment : HomeWebViewFragment() {
    override fun getHomeUrl(): String {
        val context = requireContext()
        return HomePageUtils.buildPageUrlWithStatusBar(context,"pages/personal/index")
    }

    override fun onFragmentHide() {
        super.onFragmentHide()

        //前景色改为白色
        activity?.let {
            StatusBarUtils.setWhiteStatusBar(it)
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Applied once directly, with no posted repeat and no `onResume` reapply.
        activity?.let {
            StatusBarUtils.setTransparentStatusBar(it)
        }
    }
}
