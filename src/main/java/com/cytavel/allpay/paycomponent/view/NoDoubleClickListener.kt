package com.cytavel.allpay.paycomponent.view

import android.view.View

/** 600ms 内的重复点击只算一次 */
abstract class NoDoubleClickListener : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onNoDoubleClick(view: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }

    companion object {
        const val MIN_CLICK_DELAY_TIME = 600L
    }
}
