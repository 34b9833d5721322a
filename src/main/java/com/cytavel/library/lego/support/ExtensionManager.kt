package com.cytavel.library.lego.support

import android.content.Context
import com.cytavel.library.lego.core.ILayout
import com.cytavel.library.lego.engine.service.IPreLoadLayoutService
import com.cytavel.library.lego.protocol.IModule

/**
 * 布局的扩展：持有预加载布局服务，按模块 key 预加载其布局
 */
class ExtensionManager(val context: Context, private val layout: ILayout) {
    private var preLoadLayoutService: IPreLoadLayoutService? = null

    fun setPreLoadLayoutService(service: IPreLoadLayoutService?) {
        preLoadLayoutService = service
    }

    fun getPreLoadLayoutService(): IPreLoadLayoutService? = preLoadLayoutService

    fun preLoad(service: IPreLoadLayoutService?) {
        setPreLoadLayoutService(service)
        val key = (layout as? IModule)?.key ?: return
        service?.preLoad(key)
    }
}
