/*
 * Gives every LegoCallback lifecycle method an empty body, so a subclass overrides only the events
 * it cares about. It also adds open no-op hooks for custom events, module readiness, module attach
 * and detach, and module refresh, each with the module data or LegoDataSource involved.
 */
package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.DslNotifier
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.LegoDataSource

abstract class ExtensionCallBack : LegoCallback {
    override fun onLoadStart() = Unit

    override fun onLoadSuccess() = Unit

    override fun onLoadFinish() = Unit

    override fun onRenderFinish() = Unit

    override fun onLoadError(code: Int, msg: String?) = Unit

    /**
     * LayoutConfig.dispatchCallback forwards custom events here together with the notifier it
     * received.
     */
    open fun onCustomEvent(moduleKey: String?, params: Map<String, Any>, notifier: DslNotifier) = Unit

    open fun onModulesReady(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) = Unit

    open fun onModuleAttached(module: IModule) = Unit

    open fun onModuleDetached(module: IModule) = Unit

    open fun onModulesRefreshed(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) = Unit
}
