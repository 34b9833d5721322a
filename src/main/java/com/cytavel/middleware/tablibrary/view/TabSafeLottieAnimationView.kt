/*
 * Lottie view for home tabs that can use software rendering and stops drawing once a draw throws.
 * Every constructor reads the opt_lottie_render_mode flag from the home_page_sp store after super
 * has run, and onDraw catches draw exceptions and latches them in a flag.
 */
package com.cytavel.middleware.tablibrary.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.cytavel.publicbundle.sp.SPHandle

/**
 * 首页页签lottie动画安全封装，
 */
open class TabSafeLottieAnimationView : LottieAnimationView {
    /**
     * Nothing clears this once it is set, so each later onDraw returns at once and the view draws
     * nothing more.
     */
    private var isErrorOccurs: Boolean = false

    constructor(context: Context?) : super(context) {
        //判断lottie动画重新指定绘制模式为软件描绘
        if (isOptLottieRenderMode(this.context)) setRenderMode(RenderMode.SOFTWARE)
    }

    private fun isOptLottieRenderMode(context: Context?): Boolean {
        // A null context reads as false, which leaves Lottie's default render mode in place.
        if (context == null) return false
        return SPHandle.getInstance(context, "home_page_sp").getBoolean("opt_lottie_render_mode", false)
    }

    override fun onDraw(canvas: Canvas?) {
        if (isErrorOccurs) return
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (isOptLottieRenderMode(this.context)) setRenderMode(RenderMode.SOFTWARE)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (isOptLottieRenderMode(this.context)) setRenderMode(RenderMode.SOFTWARE)
    }

}
