package com.cytavel.platform.scan.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.cytavel.platform.scan.v2.skin.IScanCoverSkinStrategy
import com.cytavel.platform.scan.v2.skin.ScanCoverSkinOldStrategy
import com.cytavel.platform.scan.v2.skin.model.SkinEntity

/**
 * 扫码页上层的控件（关闭、手电筒、输入车码、右上角自定义 View），由皮肤绘制
 */
class ScanCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val skin: IScanCoverSkinStrategy = ScanCoverSkinOldStrategy()

    init {
        skin.inflateSkin(this, SkinEntity())
        skin.attachToParent(context, this)
        skin.setMultiCodeMode(false)
    }

    fun setViewClickCallback(callback: ViewClickCallBack?) = skin.setClickCallBack(callback)

    fun showInputCodeAndOpenLight(show: Boolean) = skin.setControlsVisible(show)

    fun showInputCode(show: Boolean) = skin.setInputCodeVisible(show)

    fun showLightStyle(isLightOn: Boolean) = skin.setLightOn(isLightOn)

    fun getTopRightRoot(): FrameLayout? = skin.getTopRightContainer()

    fun showTopRightView(view: View?) = skin.setCustomView(view)

    fun onDestroy() = skin.onDestroy()

    interface ViewClickCallBack {
        fun onClickInputCode()

        fun onClickLight()

        fun onClickClose()

        fun onClickCancel()
    }
}
