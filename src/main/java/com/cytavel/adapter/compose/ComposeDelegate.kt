package com.cytavel.adapter.compose

import com.alibaba.android.vlayout.DelegateAdapter
import com.cytavel.adapter.compose.async.BaseAsyncView

/**
 * Puts compose units into a ComposeRecyclerView: each is attached and created and its adapter is
 * shown in order; getViewAt answers the unit behind an adapter index.
 */
class ComposeDelegate(private val recyclerView: ComposeRecyclerView) {

    private val views = mutableListOf<BaseView>()

    fun setViews(list: List<BaseView>) {
        views.clear()
        val adapters = mutableListOf<DelegateAdapter.Adapter<*>>()
        for (view in list) {
            view.onAttachView(recyclerView)
            view.onCreate()
            val adapter = adapterOf(view) ?: continue
            views.add(view)
            adapters.add(adapter)
        }
        recyclerView.canLoadMore = views.any { it.canLoadMore }
        recyclerView.setAdapters(adapters)
    }

    fun getViewAt(index: Int): BaseView? = views.getOrNull(index)

    private fun adapterOf(view: BaseView): DelegateAdapter.Adapter<*>? = when (view) {
        is BaseSimpleView -> view.simpleAdapter
        is BaseSimpleLazyView -> view.simpleAdapter
        is BaseAsyncView -> view.simpleAdapter
        is BaseSimpleFragmentView -> view.adapter.value
        else -> null
    }
}
