package com.cytavel.library.lego.engine.core

import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * Lego 布局引擎的代理接口
 */
interface ILayoutDelegate {
    /**
     * 参考RecyclerView的配置方式，需要先 setLayoutManager，setAdapter
     */
    fun setup(config: LayoutConfig)

    /**
     * 设置模块
     */
    fun replaceAdapters(viewAdapters: List<LayoutViewAdapter>)

    /**
     * 滚动到指定的Adapter所在位置
     */
    fun scrollToAdapter(viewAdapter: LayoutViewAdapter?, position: Int, pxOffset: Int)

    /**
     * 增加AdapterList
     */
    fun addAdapters(viewAdapters: List<LayoutViewAdapter>)

    /**
     * 获取指定位置的 Adapter
     */
    fun getAdapterAt(viewPos: Int): LayoutViewAdapter?

    /**
     * 获取所有itemCount之和。
     */
    fun getTotalItemCount(): Int

    /**
     * 移除AdapterList
     */
    fun removeAdapters(viewAdapters: List<LayoutViewAdapter>?)

}
