/*
 * Home tab fragment that loads the `pages/index/index` web page, with the URL built by
 * `HomePageUtils` to include status-bar information. After the root view is laid out, it adds
 * `HomePageFragment` to the activity and makes the status bar transparent. The transparent style
 * is applied again on show and on resume, and the white style is applied on hide.
 */
package com.cytavel.rent.homepage.main

import android.os.Bundle
import android.view.View

import com.cytavel.rent.homepage.HomePageFragment
import com.cytavel.rent.homepage.webview.HomeWebViewFragment
import com.cytavel.rent.utils.HomePageUtils
import com.cytavel.rent.utils.StatusBarUtils

/**
 * 首页主 Fragment
 */
class MainFragment : HomeWebViewFragment() {

    override fun getHomeUrl(): String {
        val context = requireContext()
        return HomePageUtils.buildPageUrlWithStatusBar(context,"pages/index/index");
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        val root = rootView ?: return
        // `post` queues both runnables on the main thread, so they run in the order posted, after
        // the current layout pass and only if the view was supplied.
        root.post { refreshHomePage() }
        root.post { updateStatusBarOnLayout() }
    }

    private fun refreshHomePage() {
        HomePageFragment.addToActivity(activity)
    }

    private fun updateStatusBarOnLayout() {
        updateStatusBar()
    }

    private fun updateStatusBarOnShow() {
        updateStatusBar()
    }

    private fun updateStatusBarOnResume() {
        updateStatusBar()
    }

    fun updateStatusBar() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let {
            StatusBarUtils.setTransparentStatusBar(it)
        }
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
        updateStatusBar()
        // Applied at once and again on the next message-queue pass.
        view?.post { updateStatusBarOnShow() }
    }

    override fun onResume() {
        super.onResume()
        // `view` is null before the view is created or after it is destroyed, and in that case
        // nothing is posted.
        view?.post { updateStatusBarOnResume() }
    }
}
