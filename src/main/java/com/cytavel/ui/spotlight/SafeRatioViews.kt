package com.cytavel.ui.spotlight

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask

/** Width = screen width x widthRatioBaseScreen, height = width / widthHeightRatio. */
private fun ratioSize(context: Context, widthRatioBaseScreen: Float, widthHeightRatio: Float): Pair<Int, Int> {
    val width = (context.resources.displayMetrics.widthPixels * widthRatioBaseScreen).toInt()
    return Pair(width, (width / widthHeightRatio).toInt())
}

/** A picture sized from the screen's width and a width/height ratio. */
class SafeRatioImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var widthHeightRatio = 1.675f
    private var widthRatioBaseScreen = 0.89f

    fun setWidthHeightRatio(ratio: Float) {
        if (ratio > 0) widthHeightRatio = ratio
        requestLayout()
    }

    fun setWidthRatioBaseScreen(ratio: Float) {
        if (ratio > 0) widthRatioBaseScreen = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val (w, h) = ratioSize(context, widthRatioBaseScreen, widthHeightRatio)
        setMeasuredDimension(w, h)
    }
}

/** A lottie animation sized from the screen's width and a width/height ratio. */
class SafeRatioLottieView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    private var widthHeightRatio = 1.675f
    private var widthRatioBaseScreen = 0.89f

    fun setWidthHeightRatio(ratio: Float) {
        if (ratio > 0) widthHeightRatio = ratio
        requestLayout()
    }

    fun setWidthRatioBaseScreen(ratio: Float) {
        if (ratio > 0) widthRatioBaseScreen = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val (w, h) = ratioSize(context, widthRatioBaseScreen, widthHeightRatio)
        setMeasuredDimension(w, h)
    }
}

/** Loads the lottie at the URL into the view and plays it; no URL, no task. */
fun createLottieTask(view: SafeRatioLottieView, url: String?): LottieTask<LottieComposition>? {
    if (url.isNullOrEmpty()) {
        return null
    }
    return LottieCompositionFactory.fromUrl(view.context, url).addListener { composition ->
        view.setComposition(composition)
        view.playAnimation()
    }
}
