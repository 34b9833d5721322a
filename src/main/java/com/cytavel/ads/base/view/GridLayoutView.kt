package com.cytavel.ads.base.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.holder.TemplateHolderCreator

/**
 * The creatives of an ad unit side by side in rows of [columns], each drawn by its template and
 * reported as exposed when shown; a tap goes to the container's click handling.
 */
class GridLayoutView @JvmOverloads constructor(
    context: Context,
    private val columns: Int = DEFAULT_COLUMNS
) : LinearLayout(context) {

    private var parentContainer: BaseAdView? = null
    private var roundHelper: HBItemRoudHelper? = null
    var holderCreator: TemplateHolderCreator? = null

    init {
        orientation = VERTICAL
    }

    fun setParentContainer(parent: BaseAdView) {
        parentContainer = parent
    }

    fun setItemRoundCorner(helper: HBItemRoudHelper?) {
        roundHelper = helper
    }

    fun setPages(list: List<HBAdCreativeBean>) {
        holderCreator?.release()
        removeAllViews()
        var row: LinearLayout? = null
        list.forEachIndexed { index, creative ->
            if (index % columns == 0) {
                row = LinearLayout(context).also {
                    it.orientation = HORIZONTAL
                    addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                }
            }
            val template = holderCreator?.createTemplateWithListener(context, index, creative, null, null)?.template
            template?.setItemRoundCorner(roundHelper)
            val cell: View = template?.getView() ?: View(context)
            cell.setOnClickListener { parentContainer?.onAdClicked(it, index, null) }
            row?.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            parentContainer?.onAdExposed(false, index)
        }
    }

    companion object {
        const val DEFAULT_COLUMNS = 2
    }
}
