/*
 * A single sub-POI chip with a rounded background and 5.5dp horizontal padding, showing a name and
 * a choose-percentage text set together through `bindData`.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.vehicle.ui.utils.getDp

class HLPHPOISubPoiItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.poi_view_sub_poi_item, this)
        setBackgroundResource(R.drawable.poi_shape_radius_8_f8f9fa)
        setPadding(5.5.getDp(), 0, 5.5.getDp(), 0)
    }

    fun bindData(name: String?, choosePercent: String?) {
        // Null arguments clear the matching text rather than keeping the old value.
        findViewById<TextView>(R.id.tvName).text = name
        findViewById<TextView>(R.id.tvChoosePercent).text = choosePercent
    }
}
