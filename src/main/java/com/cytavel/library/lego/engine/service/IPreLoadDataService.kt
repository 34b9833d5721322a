package com.cytavel.library.lego.engine.service

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 预加载数据的Service
 */
interface IPreLoadDataService {

    /**
     * 获取预加载的业务坑位数据
     */
    fun getPreloadedModules(pageKey: String): List<ModuleEntity>?
}
