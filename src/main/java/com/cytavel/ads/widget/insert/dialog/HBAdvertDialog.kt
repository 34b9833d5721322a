/*
 * Deprecated dialog that places a given ad view inside an inflated container with a close button.
 * It shows centred, at a fixed width, over a half-dimmed background. newInstance must build it: it
 * sets width, the ad view and the tag before create(), because create() runs onCreate, which reads
 * the lateinit insertAdView and the width.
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
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.hellobikeatlas.R

/**
 * @see HBInsertAdView
 */
@Deprecated("", replaceWith = ReplaceWith("HBInsertAdView"))
class HBAdvertDialog(context: Context, themeResId: Int = 0) : AlertDialog(context, themeResId) {


    /**
     * Must be assigned before onCreate runs, or accessing it throws.
     */
    private lateinit var insertAdView: View
    /**
     * Copied into the window's LayoutParams.width in showHistoryAnimation.
     */
    private var width: Int = 0

    private var dialogTag: String? = null

    /**设置弹窗窗口：居中显示、半透明遮罩、指定宽度 */
    private fun showHistoryAnimation() {
        // A tap outside the dialog dismisses it.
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
            // A transparent background with zero inset leaves only the inflated container visible.
            setBackgroundDrawable(InsetDrawable(ColorDrawable(0), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Has to come before super.onCreate and setContentView, since a window feature cannot be
        // requested once content is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val dialogContainer = View.inflate(context, R.layout.hb_ad_dialog_container, null).also {
            setContentView(it)
        }
        // addView throws for a child that already has a parent. An attached view is therefore
        // skipped, and the close button then gets no listener either.
        when (insertAdView.parent) {
            null -> {
                val dialogLayout = dialogContainer.findViewById<RatioFrameLayout>(cn.com.zrent.app.R.id.hbDialogLayout)
                dialogLayout.addView(insertAdView)
                dialogContainer.findViewById<AppCompatImageView>(cn.com.zrent.app.R.id.actionDialogClose).apply {
                    setOnClickListener(object : OnLazyClickListener {
                        override fun onLazyClick(view: View) {
                            dismiss()
                        }
                    })
                }
            }
        }
        showHistoryAnimation()

    }

    /**
     * Any Throwable from showing, such as a rejected window token, is swallowed, so the dialog
     * simply does not appear.
     */
    override fun show() {
        try {
            super.show()
        } catch (t: Throwable) {
        }
    }

    companion object {

        /**
         * The with parameter becomes the window width.
         */
        fun newInstance(view: View, with: Int, tag: String?): HBAdvertDialog {

            return HBAdvertDialog(
                view.context,
                cn.com.zrent.app.R.style.CustomDialogStyle
            ).apply {
                width = with
                insertAdView = view
                dialogTag = tag
                create()
            }
        }
    }
}
