/*
 * A Lottie view that stops drawing for good after onDraw throws for the first time, logging the
 * exception's message with HiLogger.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView
import com.cytavel.android.component.logger.core.HiLogger

open class SafeLottieAnimationView : LottieAnimationView {

    /**
     * This flag is never reset, so after one failure the view draws nothing for the rest of its
     * life.
     */
    private var isErrorOccurs = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas?) {
        if (isErrorOccurs) return
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            isErrorOccurs = true
            HiLogger.e(e.message)
        }
    }

}
