/*
 * vlayout DelegateAdapter that can append one footer row after all delegated items when
 * footerEnabled is true and footerView is set.
 */
package com.cytavel.adapter.compose

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

class ComposeAdapter(
    layoutManager: VirtualLayoutManager?
) : DelegateAdapter(
    layoutManager,
    true
) {
    var footerView: View? = null
    var footerEnabled: Boolean = false

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        return if (footerEnabled && footerView != null) {
            itemCount + 1
        } else {
            itemCount
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: ten delegated items plus a footer give eleven rows; position 10 has no owning
        // adapter and is last, so it gets the footer type.
        if (findAdapterByPosition(position) == null && position == itemCount - 1) {
            return FOOT_VIEW_TYPE
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOT_VIEW_TYPE && footerView != null) {
            return com.cytavel.adapter.compose.widget.SimpleViewHolder(footerView!!)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    companion object {
        /**
         * Any delegate view type equal to this value would also be built as the footer while
         * footerView is set.
         */
        private const val FOOT_VIEW_TYPE = 56789
    }
}
