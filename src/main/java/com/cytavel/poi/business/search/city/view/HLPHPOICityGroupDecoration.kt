package com.cytavel.poi.business.search.city.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.vehicle.ui.utils.dp

/**
 * Draws the initial letter above the first city of each group; [cityGroup] maps a row's position
 * to its group's letter.
 */
class HLPHPOICityGroupDecoration(context: Context?, private val cityGroup: Map<Int, String>) : RecyclerView.ItemDecoration() {
    private val titleHeight = 32.dp
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#879099")
        textSize = 14.dp.toFloat()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (cityGroup.containsKey(parent.getChildAdapterPosition(view))) outRect.top = titleHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val letter = cityGroup[parent.getChildAdapterPosition(child)] ?: continue
            c.drawText(letter, child.left + 16.dp.toFloat(), child.top - titleHeight / 3f, paint)
        }
    }
}
