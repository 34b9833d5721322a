package com.cytavel.platform.balance.view

import android.content.Context
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar
import com.cytavel.platform.balance.util.isContextDestroyed

/**
 * 余额页面的加载弹窗：不可取消的转圈，页面已关闭时不再弹出
 */
class BalanceLoading(private val activity: Context) {

    private var dialog: Dialog? = null

    fun showLoading() {
        if (activity.isContextDestroyed()) return
        val current = dialog ?: Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog = current
        if (!current.isShowing) current.show()
    }

    fun closeLoading() {
        val current = dialog ?: return
        if (current.isShowing && !activity.isContextDestroyed()) current.dismiss()
    }

    fun isShowing(): Boolean = dialog?.isShowing == true
}
