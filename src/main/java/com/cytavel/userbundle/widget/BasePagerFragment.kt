/*
 * Tracks whether a page inside a ViewPager is actually on screen by combining the user-visible
 * hint, the host's show and hide callbacks, and whether the view exists. Each path changes
 * isVisibleWithViewPager only on a real transition and then calls onVisibleChangedWithViewPager,
 * so subclasses get one event per change. No event fires while the view is absent.
 */
package com.cytavel.userbundle.widget

import android.os.Bundle
import android.view.View

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.publicbundle.logger.Logger

abstract class BasePagerFragment : BaseFragment() {
    /**
     * Set between onViewCreated and onDestroyView, and required by every transition.
     */
    private var viewIsCreated = false
    /**
     * The last state reported to subclasses, checked first so the same value is never sent twice
     * in a row.
     */
    private var isVisibleWithViewPager = false

    //返回当前页面id
    open fun innerPusherPageId():String?{
        return null
    }

    /*
        Note:
         ViewPager 中的 Fragment 显示时不一定触发 setUserVisibleHint 和 onViewCreated
         如果要监听 ViewPager 中 Fragment 的状态

          1.onViewCreated 里面做 view 相关初始化，获取view
         2.onFragmentShow 请求数据
         3.onFragmentHide 取消请求
     */


    override fun onFragmentHide() {
        super.onFragmentHide()
        // With a parent fragment, hiding is reported only while the parent's hint is true; if the
        // parent is itself hidden, this state stays true.
        if (userVisibleHint && isVisibleWithViewPager && viewIsCreated) {
            val parentFragment = parentFragment
            if (parentFragment != null){
                if (parentFragment.userVisibleHint){
                    isVisibleWithViewPager = false
                    onVisibleChangedWithViewPager(false)
                }
            } else {
                isVisibleWithViewPager = false
                onVisibleChangedWithViewPager(false)
            }

        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Showing also needs the parent's hint, so a page inside a hidden parent page stays
        // reported hidden.
        if (userVisibleHint && !isVisibleWithViewPager && viewIsCreated) {
            val parentFragment = parentFragment
            if (parentFragment != null){
                if (parentFragment.userVisibleHint){
                    isVisibleWithViewPager = true
                    onVisibleChangedWithViewPager(true)
                }
            } else {
                isVisibleWithViewPager = true
                onVisibleChangedWithViewPager(true)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Hint changes skip the parent check, so a true hint with the view created and state false
        // sends exactly one true event.
        if (isVisibleToUser && !isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = true
            onVisibleChangedWithViewPager(true)
        }

        if (!isVisibleToUser && isVisibleWithViewPager && viewIsCreated) {
            isVisibleWithViewPager = false
            onVisibleChangedWithViewPager(false)
        }
    }

    open fun onVisibleChangedWithViewPager(isVisible: Boolean) {
        Logger.debug("BasePagerFragment", "onVisibleChangedWithViewPager >> ${this.javaClass.simpleName} $isVisible")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No event is sent here; the next show or hint call reports visibility.
        viewIsCreated = true
        Logger.debug("BasePagerFragment", "onViewCreated >> ${this.javaClass.simpleName} ${this.isVisible} ${this.isVisibleWithViewPager}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewIsCreated = false
    }

    fun isVisibleWithViewPager(): Boolean {
        return isVisibleWithViewPager
    }

    fun hasViewCreated(): Boolean {
        return viewIsCreated
    }
}
