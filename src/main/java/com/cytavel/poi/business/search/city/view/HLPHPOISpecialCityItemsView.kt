package com.cytavel.poi.business.search.city.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.poi.business.search.model.HLPHPOICity
import com.cytavel.vehicle.ui.utils.dp

/** The hot or history cities, one tappable label each, in rows of four. */
class HLPHPOISpecialCityItemsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var onItemClick: ((HLPHPOICity, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun bindData(cities: List<HLPHPOICity>?) {
        removeAllViews()
        cities.orEmpty().chunked(4).forEachIndexed { rowIndex, rowCities ->
            val row = LinearLayout(context)
            rowCities.forEachIndexed { index, city ->
                val position = rowIndex * 4 + index
                row.addView(TextView(context).apply {
                    text = city.cityName
                    gravity = Gravity.CENTER
                    setPadding(0, 8.dp, 0, 8.dp)
                    setBackgroundResource(R.drawable.poi_shape_radius_8_f8f9fa)
                    setOnClickListener { onItemClick?.invoke(city, position) }
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(4.dp, 4.dp, 4.dp, 4.dp) })
            }
            repeat(4 - rowCities.size) { row.addView(TextView(context), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
            addView(row)
        }
    }

    fun setOnItemClickListener(listener: ((HLPHPOICity, Int) -> Unit)?) {
        onItemClick = listener
    }
}
