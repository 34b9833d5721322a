/*
 * Maps each client type to a native view client factory, filled from the Router's service registry
 * on the first lookup. findViewClientFactory and listAvailableViewTypes trigger that load and then
 * keep only factories that hold the given container, while releaseContainer asks every registered
 * factory to destroy it. reportState turns a lifecycle state into a tracking event and passes it
 * to the optional listener.
 */
package com.cytavel.hb.web.hybridui

import android.content.Context
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.hybridui.core.EventModel
import com.cytavel.hb.web.hybridui.core.HybridUiEvent
import com.cytavel.hb.web.hybridui.core.HybridUiState
import com.cytavel.hb.web.hybridui.core.IHybridNativeViewClientFactory
import com.cytavel.hb.web.ubt.UbtScene
import com.sankuai.waimai.router.Router
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @Description 原生视图客户端工厂的管理实现类
 * @property factories HashMap<String, IHybridNativeViewClientFactory>
 * @property routerLoaded AtomicBoolean
 * @property eventListener HybridUiEvent?
 */
class HybridUiModuleImpl : HybridUiModule {
    private val factories = HashMap<String, IHybridNativeViewClientFactory>()
    /**
     * Starts true and the first loadFactories call flips it to false, so the Router lookup runs at
     * most once even if it fails.
     */
    private val routerLoaded = AtomicBoolean(true)

    var eventListener: HybridUiEvent? = null

    private fun loadFactories() {
        if (routerLoaded.compareAndSet(true, false)) {
            try {
                // A duplicate client type throws from registerViewClientFactory; the catch below
                // prints it, and factories after the duplicate in the list stay unregistered.
                Router.getAllServices(IHybridNativeViewClientFactory::class.java)?.forEach(::registerViewClientFactory)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun releaseContainer(containerId: String) {
        // No load is triggered here, so before the first find or list call the map is empty and
        // nothing is destroyed.
        factories.forEach { it.value.destroyContainer(containerId) }
    }

    override fun findViewClientFactory(context: Context, viewType: String, containerId: String): IHybridNativeViewClientFactory? {
        loadFactories()
        // A factory registered for the type but lacking this container gives null, the same as an
        // unknown type.
        return factories[viewType]?.takeIf {
            it.hasContainer(context, containerId)
        }
    }

    override fun reportState(traceId: String, url: String?, state: HybridUiState, model: EventModel) {
        // 上报埋点数据
        HbWebContainerManager.instance.ubtDelegate()?.run {
            // Created and CreateRepeat share one scene; any state not named here is reported as a
            // failed creation.
            val scene = when (state) {
                HybridUiState.Request -> UbtScene.RealmHybridViewStateRequest
                HybridUiState.Created, HybridUiState.CreateRepeat -> UbtScene.RealmHybridViewStateCreated
                HybridUiState.Release -> UbtScene.RealmHybridViewStateRelease
                else -> UbtScene.RealmHybridViewStateCreateFailed
            }
            onPointIdEventWithTrace(traceId, scene, model.ubtParams(), url)
        }
        // 处理事件
        try {
            eventListener?.onEvent(state, model)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun listAvailableViewTypes(context: Context, containerId: String): List<String> {
        loadFactories()
        val result = mutableListOf<String>()
        factories.forEach {
            if (it.value.hasContainer(context, containerId)) {
                result.add(it.key)
            }
        }
        return result
    }

    private fun registerViewClientFactory(factory: IHybridNativeViewClientFactory) {
        val clientType = factory.getClientType()
        if (factories.containsKey(clientType)) {
            error("HybridUiModule registerViewClientFactory error, " +
                    "$clientType is exist ! can not register ${factory.javaClass.name}")
        }
        this.factories[clientType] = factory
    }
}
