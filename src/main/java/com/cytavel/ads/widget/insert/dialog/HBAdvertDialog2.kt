/*
 * Deprecated dialog that uses a caller-built view as its whole content, plus an optional close
 * view that dismisses it. newInstance assigns the content view, close view and width before
 * create(), because create() runs onCreate, which needs the lateinit contentView and reads width
 * for the window. The window setup is centred, dimmed to half and given a transparent background.
 */
package com.cytavel.ads.widget.insert.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import cn.com.zrent.app.R
import com.cytavel.ads.ext.OnLazyClickListener

/**
 * @see HBInsertAdView
 */
@Deprecated("", replaceWith = ReplaceWith("HBInsertAdView"))
class HBAdvertDialog2(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {

    private lateinit var contentView: View
    /**
     * When this is null, nothing in the dialog dismisses it except a tap outside.
     */
    private var closeView: View? = null

    private var width: Int = 0

    /**设置弹窗窗口：居中显示、半透明遮罩、指定宽度 */
    private fun showHistoryAnimation() {
        setCanceledOnTouchOutside(true)
        window?.run {
            setGravity(Gravity.CENTER)
            val lp = attributes
            lp.dimAmount = 0.5f
            lp.horizontalMargin = 0F
            lp.width = width
            attributes = lp
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(InsetDrawable(ColorDrawable(0), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate, because features cannot be added after content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(contentView)
        closeView?.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                dismiss()
            }
        })
        showHistoryAnimation()
    }

    /**
     * Exceptions thrown while showing are dropped, so a failed show leaves no dialog and no error.
     */
    override fun show() {
        try {
            super.show()
        } catch (t: Throwable) {
        }
    }

    companion object {

        /**
         * contentView must not already have a parent, because setContentView would then throw.
         */
        fun newInstance(contentView: View, closeView: View?, width: Int): HBAdvertDialog2 {
            return HBAdvertDialog2(
                contentView.context,
                R.style.CustomDialogStyle
            ).apply {
                this.contentView = contentView
                this.closeView = closeView
                this.width = width
                create()
            }
        }

    }
}
