package com.cytavel.adapter.compose.widget

import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper

/**
 * Shows the one view that callback gives, once showView is set, and reports through
 * setVisibleInvoke when that view comes on or goes off screen.
 */
class SimpleViewAdapter(private val callback: () -> android.view.View) :
    DelegateAdapter.Adapter<SimpleViewHolder>() {

    private var visibleInvoke: ((Boolean) -> Unit)? = null

    var simpleViewName: String = ""

    var showView: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    fun setVisibleInvoke(invoke: (Boolean) -> Unit) {
        visibleInvoke = invoke
    }

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun getItemCount(): Int = if (showView) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        val view = callback()
        (view.parent as? ViewGroup)?.removeView(view)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
    }

    override fun onViewAttachedToWindow(holder: SimpleViewHolder) {
        visibleInvoke?.invoke(true)
    }

    override fun onViewDetachedFromWindow(holder: SimpleViewHolder) {
        visibleInvoke?.invoke(false)
    }
}
