package com.cytavel.ads.ext

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat

/**
 * Small helpers the ad code shares: logging, visibility, dp/px and click handling.
 */
private const val TAG = "HBAndroidMobileAds"

fun logd(message: String?) {
    Log.d(TAG, message ?: "null")
}

fun loge(message: String?) {
    Log.e(TAG, message ?: "null")
}

fun loge(tag: String, message: String?) {
    Log.e(tag, message ?: "")
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

@JvmName("visibleView")
fun visible(view: View?) {
    view?.visible()
}

@JvmName("invisibleView")
fun invisible(view: View?) {
    view?.invisible()
}

@JvmName("goneView")
fun gone(view: View?) {
    view?.gone()
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

private val density: Float
    get() = Resources.getSystem().displayMetrics.density

val Float.dp2px: Float
    get() = this * density

val Int.dp2px: Int
    get() = toFloat().dp2px.toInt()

fun Number.getDp2px(): Int = (toFloat() * density + 0.5f).toInt()

@JvmName("dp2pxOf")
fun getDp2px(value: Number): Int = value.getDp2px()

fun px2dp(px: Int): Float = px / density

fun getColorRef(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

fun View.getColorRef(colorRes: Int): Int = getColorRef(context, colorRes)

/**
 * Runs [block], logging instead of throwing when it fails.
 */
fun TryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        loge(e.message)
    }
}

/**
 * A click listener that ignores a second click within [INTERVAL] ms of the last one.
 */
interface OnLazyClickListener : View.OnClickListener {

    fun onLazyClick(view: View)

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        val last = lastClicks[v] ?: 0L
        if (now - last < INTERVAL) return
        lastClicks[v] = now
        onLazyClick(v)
    }

    companion object {
        const val INTERVAL = 500L
        private val lastClicks = java.util.WeakHashMap<View, Long>()
    }
}

fun View.click(block: (View) -> Unit) {
    setOnClickListener(object : OnLazyClickListener {
        override fun onLazyClick(view: View) = block(view)
    })
}
