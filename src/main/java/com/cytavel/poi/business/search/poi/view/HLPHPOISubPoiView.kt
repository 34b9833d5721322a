/*
 * Lays out an address's sub-POIs as a grid of chips, three per row, placed by margins inside a
 * FrameLayout. `bindData` stores the address, then in a posted step reuses existing chips by
 * index, creates and places new ones, and removes extras. Each chip's tag holds its index, and a
 * click looks up that index in the stored address and hands the generated address to the listener
 * set through `setOnItemClickListener`.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.vehicle.ui.utils.getDp

class HLPHPOISubPoiView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    /**
     * Kept in index order, so entry i is the chip whose tag is i.
     */
    private val poiItemViews = ArrayList<HLPHPOISubPoiItemView>()
    private var poiAddress: HLPHPOIAddress? = null
    private var itemClickListener: ((HLPHPOIAddress) -> Unit)? = null

    companion object {
        private const val ROW_SPACE = 4
        private const val COLUMN_SPACE = 4
        private const val ITEM_COUNT_OF_ROW = 3
    }

    private fun createPoiItemView(): HLPHPOISubPoiItemView {
        return HLPHPOISubPoiItemView(context).apply {
            setOnClickListener { view ->
                val index = view.tag as? Int ?: return@setOnClickListener
                val subPoi = poiAddress?.subPois?.getOrNull(index) ?: return@setOnClickListener
                itemClickListener?.invoke(
                    subPoi.generatePoiAddress(
                        poiAddress!!,
                        poiAddress?.subPois,
                        index
                    )
                )
            }
        }
    }

    fun bindData(poiAddress: HLPHPOIAddress?) {
        this.poiAddress = poiAddress
        // Laid out after measuring, since item width depends on this view's width
        post {
            poiAddress?.subPois?.forEachIndexed { index, subPoi ->
                if (index < poiItemViews.size) {
                    // A reused chip keeps its original size and margins; only its texts change.
                    poiItemViews[index].bindData(subPoi.name, subPoi.choosePercent)
                } else {
                    val poiItemView = createPoiItemView()
                    poiItemView.tag = index
                    poiItemView.bindData(subPoi.name, subPoi.choosePercent)
                    // For example, if this view is 330 px wide and the two 4dp gaps come to 24 px,
                    // each chip is (330 - 24) / 3 = 102 px wide.
                    val itemWidth: Int = (width - (ROW_SPACE * (ITEM_COUNT_OF_ROW - 1)).getDp()) / ITEM_COUNT_OF_ROW
                    val itemHeight: Int = 32.getDp()
                    addView(
                        poiItemView,
                        LayoutParams(itemWidth, itemHeight)
                            .also {
                                // Index 4 falls in column 4 % 3 = 1 and row 4 / 3 = 1, so it is
                                // shifted one chip width plus gap right and one 32dp height plus
                                // gap down.
                                it.marginStart = index % ITEM_COUNT_OF_ROW * (itemWidth + COLUMN_SPACE.getDp())
                                it.topMargin = (index / ITEM_COUNT_OF_ROW) * (itemHeight + ROW_SPACE.getDp())
                            }
                    )
                    poiItemViews.add(poiItemView)
                }
            }
            // Drop item views left over from a previous, longer list
            for (index in poiItemViews.lastIndex downTo (poiAddress?.subPois?.size ?: 0)) {
                val poiItemView = poiItemViews[index]
                poiItemViews.remove(poiItemView)
                removeView(poiItemView)
            }
        }
    }

    fun setOnItemClickListener(listener: ((HLPHPOIAddress) -> Unit)?) {
        // Passing null stops clicks from reaching any listener.
        itemClickListener = listener
    }

}
