/*
 * Draws a horizontal scrollbar whose thumb follows a RecyclerView's horizontal scroll position.
 * The constructor inflates the track and thumb layout and looks up both views. bindRecycleView
 * adds a scroll listener that recomputes the thumb's left margin on each scroll event from the
 * list's range, offset and extent. setConfig colors the track and thumb from color strings.
 */
package com.cytavel.library.lego.helper.grid.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.layout.HMUILinearLayout

class HorizontalScrollbarIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var scrollbarBackground: HMUILinearLayout? = null
    var scrollbarIndicator: HMUILinearLayout? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.lego_grid_card_scroll_bar, this)
        scrollbarBackground = findViewById(R.id.scrollbarBackground)
        scrollbarIndicator = findViewById(R.id.scrollbarIndicator)
    }

    // Shifts the indicator by up to 20dp in proportion to the horizontal scroll progress.
    private fun updateMargin(context: Context, recyclerView: RecyclerView) {
        val totalWidth = recyclerView.computeHorizontalScrollRange()
        val offset = recyclerView.computeHorizontalScrollOffset()
        // Distance the list can scroll: full range minus the visible extent, zero when all content
        // fits.
        val maxHorizontalOffset = totalWidth - recyclerView.computeHorizontalScrollExtent()
        // Skips the update when nothing can scroll, which avoids dividing by zero; the margin
        // keeps its last value.
        if (maxHorizontalOffset != 0) {
            // Example: range 1000, extent 400 and offset 300 give 300 / 600 = 0.5, so the margin
            // is half of 20dp.
            val percent = offset * 1f / maxHorizontalOffset
            val margin = DeviceUtil.dp2px(context, 20f) * percent
            val layoutParams = scrollbarIndicator?.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = margin.toInt()
            // Assigning the params back makes the thumb lay out again with the new margin.
            scrollbarIndicator?.layoutParams = layoutParams
        }
    }

    /**
     * A null list does nothing; each call adds another listener, and none is removed here.
     */
    fun bindRecycleView(recyclerView: RecyclerView?) {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateMargin(context, recyclerView)
            }
        })
    }

    /**
     * Color.parseColor throws on a null or malformed string; the catch prints it, so a bad track
     * color leaves both colors unchanged, while a bad thumb color keeps only the track update.
     */
    fun setConfig(colorBackground: String?, colorIndicator: String?) {
        try {
            scrollbarBackground?.setBackgroundColor(Color.parseColor(colorBackground))
            scrollbarIndicator?.setBackgroundColor(Color.parseColor(colorIndicator))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
