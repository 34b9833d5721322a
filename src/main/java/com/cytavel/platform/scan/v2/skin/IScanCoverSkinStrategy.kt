/*
 * Defines what a scan-screen cover skin implements: inflateSkin builds the skin's views inside the
 * given parent, the setters toggle controls, torch state and the top-right slot, and onDestroy
 * releases resources.
 */
package com.cytavel.platform.scan.v2.skin

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView

/**
 * Each implementation decides which layout is inflated, and callers talk only to this interface.
 */
interface IScanCoverSkinStrategy {
    //载入皮肤
    fun inflateSkin(parent: RelativeLayout, skinData: SkinEntity)

    //设置多码模式
    fun setMultiCodeMode(multiCode: Boolean)

    //获取右上角容器View
    fun getTopRightContainer(): FrameLayout?

    //设置手电筒状态
    fun setLightOn(on: Boolean)

    //设置控件点击回调
    fun setClickCallBack(callback: ScanCoverView.ViewClickCallBack?)

    //设置控件展示
    fun setControlsVisible(show: Boolean)

    //设置右上角显示的自定义View
    fun setCustomView(view: View?)

    //设置输入车码框展示
    fun setInputCodeVisible(show: Boolean)

    //----  生命周期方法
    //绑定父布局
    fun attachToParent(context: Context?, parent: RelativeLayout)
    //释放资源
    fun onDestroy()
}
