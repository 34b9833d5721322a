/*
 * Shows one common-address entry as an icon, a bold address line and an optional hint. `bindData`
 * picks one of two states from the model: with no saved address it shows the type text and a
 * visible hint, otherwise it shows the address's short form and hides the hint.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class HLPHPOICommonAddressBarItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    init {
        LayoutInflater.from(context)
            .inflate(com.cytavel.hellobikeatlas.R.layout.poi_view_common_address_bar_item, this)
        // The bold style is set once on the paint at construction, so every later text set on this
        // view stays bold.
        findViewById<TextView>(R.id.tvAddress).paint.isFakeBoldText = true
    }

    fun bindData(data: HLPHPOICommonAddressDisplayItemModel?) {
        // Null data returns at once, so the view keeps whatever it showed from the last bind.
        data ?: return
        data.logo?.let {
            findViewById<ImageView>(R.id.ivIcon).setImageResource(it)
        }
        if (data.commonAddress == null) {
            findViewById<TextView>(R.id.tvAddress).text = data.typeText
            findViewById<TextView>(R.id.tvAddressHint).show()
            findViewById<TextView>(R.id.tvAddressHint).text = data.hint
        } else {
            // Hiding the hint here and showing it in the other branch lets a reused view switch
            // cleanly between both states; a null `shortAddr` shows an empty line.
            findViewById<TextView>(R.id.tvAddress).text = data.commonAddress?.shortAddr.orEmpty()
            findViewById<TextView>(R.id.tvAddressHint).hide()
        }
    }
}
