package com.rentatix.sinan.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * The dialog a survey template shows in: full width at the bottom of the screen.
 */
class SNDialog(context: Context) : Dialog(context) {

    override fun setContentView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        super.setContentView(view)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }
}
