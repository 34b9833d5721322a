package com.cytavel.allpay.base.listener

import android.view.View

/** 600ms 内的重复点击只算一次 */
abstract class PayBaseNoDoubleClickListener : View.OnClickListener {

    private var lastClickTime = 0L

    abstract fun onNoDoubleClick(view: View?)

    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 600L) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }
}
