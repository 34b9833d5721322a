package com.cytavel.ads.feedback.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow

/**
 * The feedback choices' popup, shown next to its anchor: above it when there is no room below
 * (DIRECTION_BOTTOM) or the other way round, at the given offsets.
 */
class HBUIPopup(private val context: Context, private val width: Int, private val height: Int) {
    private var content: View? = null
    private var animStyle = 0
    private var direction = DIRECTION_BOTTOM
    private var shadow = false
    private var offsetYIfTop = 0
    private var offsetXIfLeft = 0
    private var offsetYIfBottom = 0
    private var dismissListener: (() -> Unit)? = null
    private var window: PopupWindow? = null

    fun view(view: View) = apply { content = view }

    fun animStyle(style: Int) = apply { animStyle = style }

    fun preferredDirection(direction: Int) = apply { this.direction = direction }

    fun shadow(shadow: Boolean) = apply { this.shadow = shadow }

    fun offsetYIfTop(offset: Int) = apply { offsetYIfTop = offset }

    fun offsetXIfLeft(offset: Int) = apply { offsetXIfLeft = offset }

    fun offsetYIfBottom(offset: Int) = apply { offsetYIfBottom = offset }

    fun onDismiss(listener: () -> Unit) = apply { dismissListener = listener }

    fun show(anchor: View): HBUIPopup {
        val popup = PopupWindow(content, width, height, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            if (shadow) elevation = HBUIDisplayHelper.dp2px(context, 4).toFloat()
            setOnDismissListener { dismissListener?.invoke() }
        }
        window = popup
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val screenHeight = context.resources.displayMetrics.heightPixels
        // A WRAP_CONTENT height is the content's measured height.
        val popupHeight = if (height >= 0) height else content?.let {
            it.measure(
                View.MeasureSpec.makeMeasureSpec(width.coerceAtLeast(0), if (width >= 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST)
            )
            it.measuredHeight
        } ?: 0
        val below = direction == DIRECTION_BOTTOM && location[1] + anchor.height + popupHeight < screenHeight
        val x = offsetXIfLeft
        if (below) {
            popup.showAsDropDown(anchor, x, offsetYIfBottom)
        } else {
            popup.showAsDropDown(anchor, x, -anchor.height - popupHeight - offsetYIfTop)
        }
        return this
    }

    fun dismiss() {
        window?.dismiss()
    }

    companion object {
        const val DIRECTION_TOP = 3
        const val DIRECTION_BOTTOM = 4
    }
}
