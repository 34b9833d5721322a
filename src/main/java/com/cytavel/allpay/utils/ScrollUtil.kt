package com.cytavel.allpay.utils

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

object ScrollUtil {

    /**
     * 把 view 中第 position 行滚进可见区域：view 是列表时取该行，否则取 view 本身，
     * 按它相对滚动容器的位置平滑滚动。
     */
    fun scrollToPosition(scrollView: NestedScrollView, view: View, position: Int) {
        scrollView.post {
            val target = (view as? RecyclerView)?.layoutManager?.findViewByPosition(position) ?: view
            var top = 0
            var v: View? = target
            while (v != null && v !== scrollView) {
                top += v.top
                v = v.parent as? View
            }
            val bottom = top + target.height
            val visibleBottom = scrollView.scrollY + scrollView.height
            if (top < scrollView.scrollY) scrollView.smoothScrollTo(0, top)
            else if (bottom > visibleBottom) scrollView.smoothScrollTo(0, bottom - scrollView.height)
        }
    }
}
