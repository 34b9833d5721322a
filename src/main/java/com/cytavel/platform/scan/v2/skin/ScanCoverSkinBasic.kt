/*
 * Holds references to the controls of an inflated scan cover layout and drives their visibility
 * and click handling. bindViews must run first: until then every field is null and each method
 * quietly does nothing. Clicks go to the ViewClickCallBack set through setClickCallBack. That
 * callback is read at click time, so it can be set before or after the listeners are attached.
 */
package com.cytavel.platform.scan.v2.skin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.platform.scan.v2.view.ScanCoverView

class ScanCoverSkinBasic {
    private var context: Context? = null
    private var topRightContainer: FrameLayout? = null
    private var inputCodeLayout: ViewGroup? = null
    private var openLightLayout: ViewGroup? = null

    private var openLightIcon: ImageView? = null
    private var openLightText: TextView? = null
    private var closeIcon: ImageView? = null
    private var cancelText: TextView? = null

    //  控件点击回调
    private var clickCallBack: ScanCoverView.ViewClickCallBack? = null

    //  绑定View
    fun bindViews(view: View) {
        // Lookups search the given view's hierarchy, and any id that is not present leaves its
        // field null.
        openLightLayout = view.findViewById(R.id.openLightLL)
        inputCodeLayout = view.findViewById(R.id.inputCodeLL)
        openLightIcon = view.findViewById(R.id.openLightIv)
        openLightText = view.findViewById(R.id.openLightTv)
        closeIcon = view.findViewById(R.id.closeIv)
        cancelText = view.findViewById(R.id.cancelTv)
        topRightContainer = view.findViewById(R.id.topRightView)

        context = view.context
    }

    //  多码模式切换   x/取消
    fun updateCodeMode(multiCode: Boolean) {
        // Returns early unless both views were found, so the close icon and cancel text always
        // switch together.
        val closeIcon = closeIcon ?: return
        val cancelText = cancelText ?: return
        if (multiCode) {
            closeIcon.visibility = View.INVISIBLE
            cancelText.visibility = View.VISIBLE
            // Cancelling first drops back to single-code mode, showing the close icon again, and
            // only then notifies the callback.
            cancelText.setOnClickListener {
                updateCodeMode(false)
                clickCallBack?.onClickCancel()
            }
        } else {
            closeIcon.visibility = View.VISIBLE
            closeIcon.setOnClickListener { clickCallBack?.onClickClose() }  //  关闭
            cancelText.visibility = View.INVISIBLE
        }
    }

    //  输入车码
    fun setInputCodeVisible(visible: Boolean) {
        inputCodeLayout?.let {
            if (visible) {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    clickCallBack?.onClickInputCode()
                }
            } else {
                // GONE removes the row from the layout, unlike the INVISIBLE used for the close
                // and cancel views, which keep their space.
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Shows or hides the torch and input-code rows together; the top-right container is not
     * touched.
     */
    fun setControlsVisible(visible: Boolean) {
        setOpenLightVisible(visible)
        setInputCodeVisible(visible)
    }

    //  打开手电筒
    fun setOpenLightVisible(visible: Boolean) {
        openLightLayout?.let {
            if (visible) {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    clickCallBack?.onClickLight()
                }
            } else {
                it.visibility = View.GONE
            }
        }
    }

    //  自定义View
    fun setCustomView(view: View?) {
        // A null view leaves the current content in place rather than clearing it.
        if (view == null) return
        topRightContainer?.let {
            // The container holds at most one custom view, which fills it.
            it.removeAllViews()
            it.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    //  Get
    fun getContext(): Context? {
        return context
    }

    fun getTopRightContainer(): FrameLayout? {
        return this.topRightContainer
    }

    fun getOpenLightLayout(): ViewGroup? {
        return this.openLightLayout
    }

    fun getOpenLightIcon(): ImageView? {
        return this.openLightIcon
    }

    fun getOpenLightText(): TextView? {
        return this.openLightText
    }

    //  Set
    fun setClickCallBack(callBack: ScanCoverView.ViewClickCallBack?) {
        this.clickCallBack = callBack
    }
}
