package com.cytavel.vehicle.ui.utils

import android.view.View

/**
 * 防连点：距上次有效点击不足[MIN_CLICK_DELAY_TIME]毫秒的点击被忽略
 */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(v: View)

    companion object {
        const val MIN_CLICK_DELAY_TIME = 500L
    }
}
