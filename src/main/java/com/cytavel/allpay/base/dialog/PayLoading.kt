package com.cytavel.allpay.base.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 支付查询中的加载框，不可取消
 */
class PayLoading(activity: Activity) : Dialog(activity) {
    private val messageTv = TextView(activity).apply { setTextColor(Color.WHITE) }

    init {
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(ProgressBar(activity))
            addView(messageTv)
        })
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** 显示并更新文案 */
    fun show(message: String, cancelable: Boolean) {
        messageTv.text = message
        setCancelable(cancelable)
        if (!isShowing) show()
    }
}
