/*
 * Extends VirtualLayoutManager so that each null from getChildAt is reported, with the requested
 * index, through CrashTrackHelper's callback if one is set. The null is still returned to the
 * caller unchanged.
 */
package com.cytavel.adapter.compose.widget

import android.content.Context
import android.view.View
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.cytavel.adapter.compose.utils.CrashTrackHelper
import java.util.HashMap

class SafeVirtualLayoutManager(context: Context) : VirtualLayoutManager(context) {
    override fun getChildAt(index: Int): View? {
        val childAt = super.getChildAt(index)
        if (childAt == null) {
            val map = HashMap<String, String>()
            map["index"] = index.toString()
            CrashTrackHelper.callBack?.onCrash("getChildAt",map)
        }
        return childAt
    }
}
