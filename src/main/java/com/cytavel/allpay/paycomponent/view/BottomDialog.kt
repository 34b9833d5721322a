package com.cytavel.allpay.paycomponent.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

/** 贴底、铺满宽度的弹窗 */
class BottomDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    override fun setContentView(view: View) {
        super.setContentView(view)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
