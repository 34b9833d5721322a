/*
 * Compares two lists for DiffUtil, treating a null list as empty. Items are the same entity when
 * both implement IDifference with equal diff keys, and otherwise when equals holds.
 */
package com.cytavel.adapter.compose.diff

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil

class BaseDiffCallBack(
    private val oldData: List<*>?,
    private val newData: List<*>?
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldData?.size ?: 0

    override fun getNewListSize(): Int = newData?.size ?: 0

    /**
     * A null item at either position never matches, so it diffs as a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData?.get(oldItemPosition)
        val newItem = newData?.get(newItemPosition)
        if (oldItem == null || newItem == null) {
            return false
        }
        return if (oldItem is IDifference && newItem is IDifference) {
            TextUtils.equals(oldItem.getDiffKey(), newItem.getDiffKey())
        } else {
            oldItem == newItem
        }
    }

    /**
     * Contents use equals, so same-key items that are not equal produce change notifications.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData?.get(oldItemPosition)
        val newItem = newData?.get(newItemPosition)
        return oldItem == newItem
    }
}
