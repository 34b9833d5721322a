package com.cytavel.library.lego.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ILayoutDelegate
import com.cytavel.library.lego.engine.v1.LayoutDelegateV1
import com.cytavel.library.lego.engine.v2.LayoutDelegateV2
import com.cytavel.library.lego.helper.SimpleViewHolder

/**
 * Lego 页面列表：按配置选择布局引擎（vlayout 或瀑布流），管理各卡片的适配器段与底部 footer
 */
open class LegoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var layoutDelegate: ILayoutDelegate? = null
    private val viewAdapters = mutableListOf<LayoutViewAdapter>()
    private var footerAdapter: FooterViewAdapter? = null
    private var visibilityChangeListener: ((Boolean) -> Unit)? = null

    fun setup(config: LayoutConfig) {
        val delegate = if (LayoutConfig.LayoutEngine.STAGGER_RV == config.engine) {
            LayoutDelegateV2(this)
        } else {
            LayoutDelegateV1(this)
        }
        layoutDelegate = delegate
        delegate.setup(config)
    }

    fun setFooterHolder(footerHolder: IFooterHolder?) {
        footerAdapter?.let { layoutDelegate?.removeAdapters(listOf(it)) }
        footerAdapter = footerHolder?.let { FooterViewAdapter(it) }
        footerAdapter?.let {
            prepare(it)
            layoutDelegate?.addAdapters(listOf(it))
        }
    }

    fun isFooterShow(): Boolean = footerAdapter != null

    fun onLoadMoreStart() {
        footerAdapter?.footerHolder?.hide()
    }

    fun onLoadMoreEnd() {
        footerAdapter?.footerHolder?.show()
    }

    private fun prepare(adapter: LayoutViewAdapter) {
        if (layoutDelegate is LayoutDelegateV1 && adapter.getAdapter() == null) {
            adapter.setAdapter(com.cytavel.library.lego.engine.v1.CardAdapterDelegateV1(adapter))
        }
    }

    /**
     * 在 footer 之前追加卡片的适配器段，已在列表中的跳过
     */
    fun addAdapters(adapters: List<LayoutViewAdapter>) {
        val added = adapters.filter { it !in viewAdapters }
        if (added.isEmpty()) {
            return
        }
        added.forEach { prepare(it) }
        viewAdapters.addAll(added)
        replaceAll()
    }

    /**
     * 以给定的适配器段替换整个列表
     */
    fun setAdapters(adapters: List<LayoutViewAdapter>) {
        viewAdapters.clear()
        adapters.forEach { prepare(it) }
        viewAdapters.addAll(adapters)
        replaceAll()
    }

    /**
     * 模块的适配器段已在列表中时刷新，不在时追加
     */
    fun updateAdapters(adapters: List<LayoutViewAdapter>) {
        if (adapters.all { it in viewAdapters }) {
            adapters.forEach { it.notifyDataSetChanged() }
        } else {
            addAdapters(adapters)
        }
    }

    fun removeAdapters(adapters: List<LayoutViewAdapter>) {
        viewAdapters.removeAll(adapters)
        layoutDelegate?.removeAdapters(adapters)
    }

    private fun replaceAll() {
        val all = ArrayList<LayoutViewAdapter>(viewAdapters)
        footerAdapter?.let { all.add(it) }
        layoutDelegate?.replaceAdapters(all)
    }

    fun getViewAdapters(): List<LayoutViewAdapter> = viewAdapters

    fun getAdapterByPosition(position: Int): LayoutViewAdapter? = layoutDelegate?.getAdapterAt(position)

    fun findViewAdapterAt(position: Int): LayoutViewAdapter? = getAdapterByPosition(position)

    fun getTotalItemCount(): Int = layoutDelegate?.getTotalItemCount() ?: 0

    fun scrollToAdapter(viewAdapter: LayoutViewAdapter?, position: Int, pxOffset: Int) {
        layoutDelegate?.scrollToAdapter(viewAdapter, position, pxOffset)
    }

    fun setVisibilityChangeListener(listener: (Boolean) -> Unit) {
        visibilityChangeListener = listener
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        visibilityChangeListener?.invoke(visibility == View.VISIBLE)
    }

    /**
     * 列表底部 footer 所在的一段：一个条目，视图由 footerHolder 提供
     */
    internal class FooterViewAdapter(val footerHolder: IFooterHolder) :
        LayoutViewAdapter(FOOTER_CARD_ID, 0, LayoutModel(LayoutType.SIMPLE), null, "lego_footer") {

        override fun getItemCount(): Int = 1

        override fun getItemViewType(position: Int): Int = viewTypeOffset

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = footerHolder.getView()
            (view.parent as? ViewGroup)?.removeView(view)
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return SimpleViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            layoutEntity.applyItemHeight(holder.itemView, ViewGroup.LayoutParams.WRAP_CONTENT, position)
        }
    }

    companion object {
        private const val FOOTER_CARD_ID = 999
    }
}
