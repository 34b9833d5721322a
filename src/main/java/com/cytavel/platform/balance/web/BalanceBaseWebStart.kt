/*
 * Starts BalanceWebPopActivity with url, title, cornerRadius and containerHeight extras, after
 * first storing the callback in BalanceBaseWebActivity's shared static field, which that class
 * calls on create and clears on destroy.
 */
package com.cytavel.platform.balance.web

import android.app.Activity
import android.content.Intent

object BalanceBaseWebStart {
    fun launch(activity: Activity, url: String, title: String?, containerHeight: Int, cornerRadius: Float, callback: BalanceBaseWebActivity.CallBack?) {
        BalanceBaseWebActivity.setCallBack(callback)
        val intent = Intent(activity, BalanceWebPopActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("cornerRadius", cornerRadius)
            putExtra("containerHeight", containerHeight)
        }
        activity.startActivity(intent)
    }
}
