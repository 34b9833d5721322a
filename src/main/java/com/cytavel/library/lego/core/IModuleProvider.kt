package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.IModule

/**
 * 按服务端下发的模块创建对应的模块实例，不认识的模块返回 null
 */
interface IModuleProvider<T : IModule> {
    fun createModule(moduleEntity: ModuleEntity): T?
}
