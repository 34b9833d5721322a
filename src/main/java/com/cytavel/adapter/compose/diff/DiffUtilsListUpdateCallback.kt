/*
 * Relays each list update from a diff unchanged to the callback held by the given DiffHelper,
 * keeping positions, counts and payloads as received.
 */
package com.cytavel.adapter.compose.diff

import androidx.recyclerview.widget.ListUpdateCallback

class DiffUtilsListUpdateCallback(val helper: DiffHelper) : ListUpdateCallback {
    /**
     * The payload passes through as-is, so a null payload reaches the target as null.
     */
    override fun onChanged(
        position: Int,
        count: Int,
        payload: Any?
    ) {
       helper.callBack.onChanged(position, count, payload)
    }

    override fun onInserted(
        position: Int,
        count: Int
    ) {
        helper.callBack.onInserted(position, count)
    }

    override fun onMoved(
        fromPosition: Int,
        toPosition: Int
    ) {
        helper.callBack.onMoved(fromPosition, toPosition)
    }

    override fun onRemoved(
        position: Int,
        count: Int
    ) {
        helper.callBack.onRemoved(position, count)
    }
}
