package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The mask over the camera: dark before the preview, a frame to aim the car into while
 * previewing and recording, and nothing over the recorded video.
 */
class SCRecordMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var state = STATE_DEFAULT
    private val maskPaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    fun showDefault() = setState(STATE_DEFAULT)

    fun showPreview() = setState(STATE_PREVIEW)

    fun showPlaying() = setState(STATE_PLAYING)

    private fun setState(state: Int) {
        this.state = state
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (state) {
            STATE_DEFAULT -> canvas.drawColor(Color.BLACK)
            STATE_PREVIEW -> {
                val frameWidth = width * 0.86f
                val frameHeight = frameWidth * 0.75f
                val frame = RectF(
                    (width - frameWidth) / 2, (height - frameHeight) / 2,
                    (width + frameWidth) / 2, (height + frameHeight) / 2
                )
                val outside = Path().apply {
                    fillType = Path.FillType.EVEN_ODD
                    addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                    addRect(frame, Path.Direction.CW)
                }
                canvas.drawPath(outside, maskPaint)
                canvas.drawRect(frame, framePaint)
            }
        }
    }

    private companion object {
        const val STATE_DEFAULT = 0
        const val STATE_PREVIEW = 1
        const val STATE_PLAYING = 2
    }
}
