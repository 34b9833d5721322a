package com.cytavel.library.lego.engine.v2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * 瀑布流引擎的总适配器：按顺序拼接各卡片的适配器段，位置与 viewType 交给所属的段
 */
class LayoutAdapterV2(
    private val adapters: MutableList<LayoutViewAdapter>,
    val config: LayoutConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
    }

    fun setAdapters(viewAdapters: List<LayoutViewAdapter>) {
        adapters.forEach { runCatching { it.unregisterAdapterDataObserver(observer) } }
        adapters.clear()
        addAdapters(viewAdapters)
    }

    fun addAdapters(viewAdapters: List<LayoutViewAdapter>) {
        viewAdapters.forEach {
            it.registerAdapterDataObserver(observer)
            adapters.add(it)
        }
        notifyDataSetChanged()
    }

    fun removeAdapters(viewAdapters: List<LayoutViewAdapter>?) {
        viewAdapters ?: return
        viewAdapters.forEach {
            if (adapters.remove(it)) {
                it.unregisterAdapterDataObserver(observer)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 每个条目所属的段，依列表位置排列
     */
    fun getData(): List<LayoutViewAdapter> {
        val data = ArrayList<LayoutViewAdapter>()
        adapters.forEach { adapter -> repeat(adapter.itemCount) { data.add(adapter) } }
        return data
    }

    fun getAdapters(): List<LayoutViewAdapter> = adapters

    private fun startOf(viewAdapter: LayoutViewAdapter): Int {
        var start = 0
        for (adapter in adapters) {
            if (adapter === viewAdapter) return start
            start += adapter.itemCount
        }
        return -1
    }

    fun getViewAdapter(viewPos: Int): LayoutViewAdapter? {
        var start = 0
        for (adapter in adapters) {
            val count = adapter.itemCount
            if (viewPos >= start && viewPos < start + count) return adapter
            start += count
        }
        return null
    }

    /**
     * 段内位置在整个列表中的位置，段不在列表中时为 -1
     */
    fun getViewPosition(viewAdapter: LayoutViewAdapter, position: Int): Int {
        val start = startOf(viewAdapter)
        return if (start < 0) -1 else start + position
    }

    override fun getItemCount(): Int = adapters.sumOf { it.itemCount }

    override fun getItemViewType(position: Int): Int {
        val adapter = getViewAdapter(position) ?: return -1
        return adapter.getItemViewType(position - startOf(adapter))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val offset = viewType / 100 * 100
        val adapter = adapters.first { it.viewTypeOffset == offset }
        return adapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapter = getViewAdapter(position) ?: return
        adapter.onBindViewHolder(holder, position - startOf(adapter))
    }

    private fun ownerOf(holder: RecyclerView.ViewHolder): LayoutViewAdapter? {
        val offset = holder.itemViewType / 100 * 100
        return adapters.firstOrNull { it.viewTypeOffset == offset }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        ownerOf(holder)?.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        ownerOf(holder)?.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        ownerOf(holder)?.onViewRecycled(holder)
    }
}
