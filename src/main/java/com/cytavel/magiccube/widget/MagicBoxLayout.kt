package com.cytavel.magiccube.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo

/**
 * Stand-in for the magic cube card renderer (the DSL layout engine is not rebuilt): a card shows
 * its data as plain "key: value" lines. A card with no style url fails to load.
 */
class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var magicInfo: MagicInfo? = null
        private set

    init {
        orientation = VERTICAL
    }

    fun loadByUrl(
        url: String?,
        data: Map<String, Any?>?,
        info: MagicInfo? = null,
        listener: OnLoadStateListener? = null,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        magicInfo = info
        removeAllViews()
        if (url.isNullOrBlank()) {
            listener?.onLoadFailed(CODE_NO_STYLE, "no style url")
            onResult?.invoke(false)
            return
        }
        data?.forEach { (key, value) ->
            addView(TextView(context).apply { text = "$key: ${value ?: ""}" })
        }
        listener?.onLoadSuccess()
        onResult?.invoke(true)
    }

    fun loadByUrl(
        url: String?,
        data: Map<String, Any?>?,
        info: MagicInfo?,
        onResult: (Boolean) -> Unit,
        listener: OnLoadStateListener?
    ) {
        loadByUrl(url, data, info, listener, onResult)
    }

    companion object {
        const val CODE_NO_STYLE = -1

        /**
         * Turns a style length into pixels: "rpx" is 1/750 of the screen width, "dp" is scaled by
         * the density, "px" or a bare number is taken as it is.
         */
        @JvmStatic
        fun parseValue(value: String): Float {
            val metrics = Resources.getSystem().displayMetrics
            val text = value.trim()
            return when {
                text.endsWith("rpx") -> text.removeSuffix("rpx").toFloat() * metrics.widthPixels / 750f
                text.endsWith("dp") -> text.removeSuffix("dp").toFloat() * metrics.density
                text.endsWith("px") -> text.removeSuffix("px").toFloat()
                else -> text.toFloat()
            }
        }
    }
}
