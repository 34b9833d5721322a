package com.cytavel.adapter.compose.widget.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.cytavel.adapter.compose.widget.SimpleViewHolder

/**
 * One item holding a fragment: the fragment is added to the activity into the item's container
 * once the item is on screen.
 */
class SimpleFragmentAdapter(
    private val activity: AppCompatActivity,
    private val fragment: Fragment
) : DelegateAdapter.Adapter<SimpleViewHolder>() {

    private val container: FrameLayout by lazy {
        FrameLayout(activity).apply {
            id = View.generateViewId()
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder {
        (container.parent as? ViewGroup)?.removeView(container)
        return SimpleViewHolder(container)
    }

    override fun onBindViewHolder(holder: SimpleViewHolder, position: Int) {
    }

    override fun onViewAttachedToWindow(holder: SimpleViewHolder) {
        if (!fragment.isAdded && !activity.isFinishing) {
            activity.supportFragmentManager.beginTransaction()
                .add(container.id, fragment)
                .commitNowAllowingStateLoss()
        }
    }
}
