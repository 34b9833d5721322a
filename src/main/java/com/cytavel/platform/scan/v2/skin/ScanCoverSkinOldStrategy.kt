/*
 * Implements the older scan cover skin by inflating a fixed layout into the parent and passing
 * every control operation to a ScanCoverSkinBasic. The skinData given to inflateSkin is not read.
 * inflateSkin has to run before the other calls, because bindSkinView is what fills in the view
 * references the delegate works on.
 */
package com.cytavel.platform.scan.v2.skin

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView

/**
 * 扫码老皮肤
 */
class ScanCoverSkinOldStrategy : IScanCoverSkinStrategy {
    val basicSkin = ScanCoverSkinBasic()

    override fun inflateSkin(parent: RelativeLayout, skinData: SkinEntity) {
        HiLogger.debug("scanskin", "初始化 扫码老皮肤")
        // Passing parent as root attaches the layout to it and returns parent itself, so binding
        // searches the whole parent.
        val coverView = View.inflate(parent.context, R.layout.scan_cover_view, parent)
        bindSkinView(coverView)
    }

    override fun setMultiCodeMode(multiCode: Boolean) {
        basicSkin.updateCodeMode(multiCode)
    }

    override fun getTopRightContainer(): FrameLayout? {
        return basicSkin.getTopRightContainer()
    }

    override fun setClickCallBack(callback: ScanCoverView.ViewClickCallBack?) {
        basicSkin.setClickCallBack(callback)
    }

    /**
     * 设置手电筒状态
     */
    override fun setLightOn(on: Boolean) {
        val lightLayout = basicSkin.getOpenLightLayout()
        // The torch row is forced visible whenever its state is set, even after
        // setControlsVisible(false) hid it.
        val isVisible = lightLayout?.visibility == View.VISIBLE
        if (!isVisible) lightLayout?.visibility = View.VISIBLE

        // On switches to the lit icon and background with the close-light label; off restores the
        // regular icon with the open-light label.
        if (on) {
            basicSkin.getOpenLightIcon()?.setBackgroundResource(cn.com.zrent.app.R.drawable.scan_shape_circle_button_ccffffff_bg)
            basicSkin.getOpenLightIcon()?.setImageResource(cn.com.zrent.app.R.drawable.scan_light_on)
            basicSkin.getOpenLightText()?.text = basicSkin.getContext()?.getString(cn.com.zrent.app.R.string.scan_close_light)
        } else {
            basicSkin.getOpenLightIcon()?.setBackgroundResource(cn.com.zrent.app.R.drawable.scan_shape_circle_button_bg)
            basicSkin.getOpenLightIcon()?.setImageResource(cn.com.zrent.app.R.drawable.scan_light_regular)
            basicSkin.getOpenLightText()?.text = basicSkin.getContext()?.getString(cn.com.zrent.app.R.string.scan_open_light)
        }
    }

    override fun setControlsVisible(show: Boolean) {
        basicSkin.setControlsVisible(show)
    }

    override fun setCustomView(view: View?) {
        basicSkin.setCustomView(view)
    }

    /**
     * Left empty; the layout is attached to its parent in inflateSkin.
     */
    override fun attachToParent(context: Context?, parent: RelativeLayout) {
    }

    override fun setInputCodeVisible(show: Boolean) {
        basicSkin.setInputCodeVisible(show)
    }

    override fun onDestroy() {
    }

    fun bindSkinView(view: View) {
        basicSkin.bindViews(view)
    }
}
