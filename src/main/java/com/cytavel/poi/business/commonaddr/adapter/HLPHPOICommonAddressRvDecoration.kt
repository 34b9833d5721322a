/*
 * Adds vertical gaps to the common-address list: top padding above the first row and bottom
 * padding after the rows that end a card group. Which positions end a group depends on the
 * cloud-sync flag that the adapter passes in through setHasSyncItem.
 */
package com.cytavel.poi.business.commonaddr.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R

internal class HLPHPOICommonAddressRvDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var hasSyncItem = true

    fun setHasSyncItem(hasSyncItem: Boolean) {
        this.hasSyncItem = hasSyncItem
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Without an adapter no offsets are added.
        val itemCount = parent.adapter?.itemCount ?: return
        var position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.top = view.resources.getDimensionPixelSize(R.dimen.poi_rv_padding)
        }

        if (hasSyncItem) {
            // These match the rows that the adapter rounds at the bottom; with 6 items, positions
            // 0, 2 and 5 get the gap.
            if (position == 0 || position == 2 || position == itemCount - 1) {
                outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.poi_rv_padding)
            }
        } else {
            // Without the sync row, the first card ends at position 1 and the last card ends at
            // the last row.
            if (position == 1 || position == itemCount - 1) {
                outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.poi_rv_padding)
            }
        }
    }
}
