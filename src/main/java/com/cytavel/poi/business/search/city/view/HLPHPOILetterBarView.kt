package com.cytavel.poi.business.search.city.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView

/** The letters beside the city list: touching one reports its index and letter. */
class HLPHPOILetterBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var letters: List<String> = emptyList()
    private var current = -1
    private var listener: ((Int, String) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun bindData(letters: List<String>) {
        this.letters = letters
        removeAllViews()
        letters.forEach { addView(TextView(context).apply { text = it; gravity = Gravity.CENTER }) }
    }

    fun setOnLetterChangeListener(listener: ((Int, String) -> Unit)?) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty() || height == 0) return false
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            current = -1
        } else if (index != current) {
            current = index
            listener?.invoke(index, letters[index])
        }
        return true
    }
}
