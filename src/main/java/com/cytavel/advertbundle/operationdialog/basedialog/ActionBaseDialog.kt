/*
 * Base AlertDialog that builds its content from subclass hooks and reports show and dismiss to an
 * optional AdDialogChangedListener. onCreate removes the title and makes backgrounds transparent.
 * It then sets the view from initViews and applies gravity, dim and width. Last it calls
 * setupDialogConfig, then initParams. The show overloads stop if the FragmentManager is destroyed
 * or the Activity is finishing or destroyed. Every path ends in show(), which notifies the
 * listener before the real show and prints rather than throws any error.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentManager
import cn.com.zrent.app.R
import com.cytavel.ads.library_ads_base.utils.UIUtils

/**
 * 业务弹窗基类
 */
abstract class ActionBaseDialog(
    private var gravity: Int,
    private var isWidth: Boolean,
    context: Context,
    @StyleRes
    themeResId: Int = 0
) :
    AlertDialog(
        context,
        if (themeResId == 0) R.style.CustomDialogStyle else themeResId
    ) {

    /**
     * 弹窗内容显示区域的View
     */
    var rootView: View? = null

    /**
     * Resolved lazily on the first show or dismiss, then cached.
     */
    private val changedListenerAd: AdDialogChangedListener? by lazy { getDialogChangedListener() }

    /**
     * 在实现子类中使用此方法初始化rootView
     */
    abstract fun initViews(): View?

    /**
     * 在实现子类中使用此方法进行参数配置
     */
    abstract fun initParams()

    /**
     * 修改dialog配置
     */
    abstract fun setupDialogConfig(dialog: Dialog?)

    abstract fun getDialogChangedListener(): AdDialogChangedListener?

    /**
     * 设置弹窗窗口位置、宽度和背景变暗
     */
    private fun showHistoryAnimation() {
        val window = window
        if (window != null) {
            window.setGravity(gravity)
            window.attributes.apply {
                dimAmount = 0.5f
                horizontalMargin = 0f
                if (isWidth) {
                    // Example: with the dimen resolving to 114 px on a 1080 px wide screen, width
                    // is 1080 - 2*114 = 852 px, leaving one margin on each side.
                    width =
                        window.context.resources.displayMetrics.widthPixels - window.context.resources.getDimensionPixelSize(
                            com.cytavel.hellobikeatlas.R.dimen.hmui_size_38dp
                        ) * 2
                }
                // Reassigning the attributes makes the window apply the changed width and dim.
                window.attributes = this
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //背景变暗
            // Clearing this flag lets text fields in the dialog bring up the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    open override fun dismiss() {
        super.dismiss()
        // The listener hears of the dismissal only after the window is gone.
        changedListenerAd?.realDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = initViews()
        rootView?.let { setContentView(it) }
        rootView?.background = ColorDrawable(Color.TRANSPARENT)
        showHistoryAnimation()
        setupDialogConfig(this)
        initParams()
    }

    open fun show(manager: FragmentManager) {
        show(manager, null)
    }

    open fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) {
            return
        }
        // Falls back to the dialog's own context when no Activity is found.
        val context = UIUtils.findActivity(this.context) ?: this.context
        show(context)
    }

    fun show(context: Context) {
        val isActivity = context is Activity
        if (isActivity && (context as Activity).isFinishing) {
            return
        }
        if (isActivity && (context as Activity).isDestroyed) {
            return
        }
        show()
    }

    override fun show() {
        try {
            changedListenerAd?.realShow()
            super.show()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
