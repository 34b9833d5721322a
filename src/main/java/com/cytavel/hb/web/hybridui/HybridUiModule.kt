package com.cytavel.hb.web.hybridui

import android.content.Context
import com.cytavel.hb.web.hybridui.core.EventModel
import com.cytavel.hb.web.hybridui.core.HybridUiState
import com.cytavel.hb.web.hybridui.core.IHybridNativeViewClientFactory

/**
 * @Description 原生视图客户端工厂的管理接口
 */
interface HybridUiModule {
    /**
     * 根据类型获取实现类
     */
    fun findViewClientFactory(context: Context, viewType: String, containerId: String): IHybridNativeViewClientFactory?

    /**
     * 获取所有支持的类型
     */
    fun listAvailableViewTypes(context: Context, containerId: String): List<String>

    /**
     * 上报状态
     */
    fun reportState(traceId: String, url: String?, state: HybridUiState, model: EventModel)

    /**
     * 释放容器
     */
    fun releaseContainer(containerId: String)
}
