package com.cytavel.magiccube.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.widget.LinearLayout
import android.os.Looper
import android.widget.TextView
import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo

/**
 * Magic cube card box. The card first shows its data as plain "key: value" lines (stand-in for the
 * DSL layout engine, which is not rebuilt); once its style is loaded through [StyleManager] (cache
 * or download) a [MagicCard] binds the data to the style's nodes and replaces the lines. A card
 * with no style url fails to load.
 */
class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var magicInfo: MagicInfo? = null
        private set

    var magicCard: MagicCard? = null
        private set

    private var session: SessionResult? = null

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
            session = null
            listener?.onLoadFailed(CODE_NO_STYLE, "no style url")
            onResult?.invoke(false)
            return
        }
        data?.forEach { (key, value) ->
            addView(TextView(context).apply { text = "$key: ${value ?: ""}" })
        }
        listener?.onLoadSuccess()
        onResult?.invoke(true)
        loadCard(url, data)
    }

    private fun loadCard(url: String, data: Map<String, Any?>?) {
        val current = SessionResult(url)
        session = current
        StyleManager.loadStyleWithUrlSync(object : StyleManager.IOnLoadViewModelListener {
            override val loadParams = LoadStyleParams(url, 0, current)

            override fun onViewModelLoaded(url: String, style: StyleModel) {
                val viewModel = style.layoutModel ?: return
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showCard(current, viewModel, data)
                } else {
                    post { showCard(current, viewModel, data) }
                }
            }

            override fun onViewModelLoadFailed(url: String, errorCode: Int, message: String) {
                // The data lines stay.
            }
        })
    }

    private fun showCard(current: SessionResult, viewModel: LayoutViewModel, data: Map<String, Any?>?) {
        if (session !== current) return
        @Suppress("UNCHECKED_CAST")
        val config = MagicConfig.Builder()
            .setUrl(current.url)
            .setContext(context)
            .setSession(current)
            .setData(data?.filterValues { it != null } as Map<String, Any>?)
            .build()
        val card = MagicCard(context, config)
        val view = card.render(viewModel) ?: return
        magicCard?.destroy()
        magicCard = card
        removeAllViews()
        addView(view)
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
