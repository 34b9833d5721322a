package com.cytavel.library.lego.engine.service

/**
 * 预加载卡片布局（DSL 模板）的服务
 */
interface IPreLoadLayoutService {
    fun preLoad(layoutKey: String)
}
