package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.taskcenter.service.response.HBTaskEntity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shows a task's DSL card (its style url and data) through the magic cube card view. A tap on the
 * card reports the task's link to the registered listener.
 */
class DSLContainer(context: Context) : FrameLayout(context), IDSLMediaListener {

    interface OnDslClickListener {
        fun onDslClick(url: String)
    }

    private val card = MagicBoxLayout(context)
    private var entity: HBTaskEntity? = null
    private var clickListener: OnDslClickListener? = null

    @get:JvmName("mediaView")
    val mediaView: View
        get() = this

    init {
        addView(card, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        card.setOnClickListener {
            val url = entity?.link
            if (!url.isNullOrBlank()) {
                clickListener?.onDslClick(url)
            }
        }
    }

    fun getMediaView(): View = this

    fun bind(entity: HBTaskEntity) {
        this.entity = entity
    }

    /**
     * Draws the card; 0 when it could be drawn, else the card's failure code.
     */
    suspend fun loadMediaSuspend(): Int = suspendCancellableCoroutine { cont ->
        val bean = entity
        card.loadByUrl(bean?.styleUrl, bean?.data, null, null) { ok ->
            if (cont.isActive) cont.resume(if (ok) 0 else MagicBoxLayout.CODE_NO_STYLE)
        }
    }

    override fun registerDSLClickListener(listener: OnDslClickListener?) {
        clickListener = listener
    }
}
