package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * 为页面列表提供适配器
 */
interface IAdapterProvider {
    fun createAdapters(layoutConfig: LayoutConfig)

    fun getAdapters(): List<LayoutViewAdapter>
}
