package com.cytavel.library.lego.engine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.helper.DependCard
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.expose.ValidExposeStrategy

/**
 * Lego 页面：向数据提供方请求页面的模块列表，为每个模块创建卡片（模块提供方不认识的模块用
 * [DependCard]），把模块数据交给卡片，卡片的适配器段按配置加入列表
 */
class Lego private constructor(
    private val recyclerView: LegoRecyclerView,
    private val pageKey: String,
    private val layoutConfig: LayoutConfig,
    private val cacheConfig: CacheConfig,
    private val callBack: ExtensionCallBack?,
    private val dataProvider: IDataProvider?,
    private val extras: HashMap<String, Any>?,
    moduleProvider: IModuleProvider<ICard>?,
    fragment: Fragment?
) : IRequestCommand {

    private val cardManager = CardManager(recyclerView, moduleProvider ?: DefaultModuleProvider, layoutConfig)
    private var actionObserver: Observer<ActionEvent>? = null
    private var started = false
    private var destroyed = false

    init {
        cardManager.pageName = pageKey
        cardManager.fragment = fragment
        cardManager.extensionCallBack = callBack
        cardManager.requestCommand = this
    }

    /**
     * 开始加载页面：先用预加载的模块（开启缓存时），再向数据提供方请求
     */
    fun load(): Lego {
        if (!started) {
            started = true
            cardManager.onStart()
        }
        callBack?.onLoadStart()
        if (cacheConfig.fromCacheAcquired) {
            cacheConfig.getPreLoadDataService()?.getPreloadedModules(pageKey)?.let {
                onModules(it.toMutableList(), LegoDataSource.CACHE_DATA_SOURCE)
            }
        }
        requestData()
        return this
    }

    fun start(): Lego = load()

    fun refresh(refreshExistModules: Boolean) {
        requestData()
    }

    fun reload(refreshExistModules: Boolean) {
        refresh(refreshExistModules)
    }

    override fun requestRefresh(refreshExistModules: Boolean) {
        refresh(refreshExistModules)
    }

    private fun requestData() {
        val provider = dataProvider ?: return
        provider.requestData(RequestParam(pageKey, extras), object : IDataProvider.DataCallback {
            override fun onSuccess(modules: List<ModuleEntity>) {
                if (destroyed) return
                callBack?.onFetchDataSuccess()
                callBack?.onLoadSuccess()
                onModules(modules.toMutableList(), LegoDataSource.NET_DATA_SOURCE)
                callBack?.onLoadFinish()
            }

            override fun onFailed(code: Int, msg: String?) {
                if (destroyed) return
                callBack?.onFetchDataFailed(code, msg)
                callBack?.onLoadFailed(code, msg)
                callBack?.onLoadError(code, msg)
                callBack?.onLoadFinish()
            }
        })
    }

    /**
     * 模块就绪：回调业务方（可改写模块数据），创建或复用卡片并刷新数据
     */
    private fun onModules(modules: MutableList<ModuleEntity>, source: LegoDataSource) {
        callBack?.onModulesReady(modules, source)
        val cards = ArrayList<ICard>()
        for (module in modules) {
            val key = module.moduleKey ?: continue
            var card = cardManager.getModule(key)
            if (card == null) {
                card = cardManager.moduleProvider.createModule(module) ?: continue
                card.key = key
                card.pageKey = pageKey
                cardManager.initCard(card)
            }
            card.setNeedCache(module.needCache)
            cards.add(card)
        }
        val all = cards.flatMap { it.getAdapters() }
        if (LayoutConfig.ModuleNotifyStrategy.AFTER_MODULES_ALL_CREATE == layoutConfig.moduleNotifyStrategy) {
            recyclerView.setAdapters(all)
            cards.forEach { it.afterAddAdapters() }
        }
        for (card in cards) {
            card.onDataRefresh(modules.first { it.moduleKey == card.key }.moduleData, source)
        }
        cardManager.refreshData(source, true)
        callBack?.onModulesRefreshed(modules, source)
        callBack?.onRenderFinish()
    }

    /**
     * 接收卡片发出的动作事件
     */
    fun setActionListener(listener: (ActionEvent) -> Unit) {
        actionObserver?.let { cardManager.eventData.removeObserver(it) }
        val observer = Observer<ActionEvent> { event -> event?.let(listener) }
        actionObserver = observer
        cardManager.observeEvent(observer)
    }

    fun onPageShow() {
        cardManager.onStart()
    }

    fun onPageHide() {
        cardManager.onStop()
    }

    fun destroy() {
        destroyed = true
        dataProvider?.onDestroy()
        cardManager.onDestroy()
    }

    /**
     * 服务端下发、业务方未提供卡片的模块，由 DependCard 按模块 key 接收数据并展示
     */
    private object DefaultModuleProvider : IModuleProvider<ICard> {
        override fun createModule(moduleEntity: ModuleEntity): ICard = DependCard()
    }

    class Builder(private val recyclerView: LegoRecyclerView) {
        private var pageKey = ""
        private var cacheConfig = CacheConfig()
        private var callBack: ExtensionCallBack? = null
        private var fragment: Fragment? = null
        private var dataProvider: IDataProvider? = null
        private var extras: HashMap<String, Any>? = null
        private var moduleProvider: IModuleProvider<ICard>? = null
        private var footerHolder: IFooterHolder? = null
        private val layoutConfig = LayoutConfig()

        fun setPageKey(pageKey: String) = apply { this.pageKey = pageKey }

        fun setCacheConfig(cacheConfig: CacheConfig) = apply { this.cacheConfig = cacheConfig }

        fun setCallBack(callBack: ExtensionCallBack?) = apply { this.callBack = callBack }

        fun setFragment(fragment: Fragment?) = apply { this.fragment = fragment }

        /**
         * 引擎类型：十位选引擎（2 为瀑布流），个位为引擎选项
         */
        fun setLegoEngine(engineType: Int) = apply { layoutConfig.setEngineType(engineType) }

        /**
         * 业务方指定的引擎类型，0 表示未指定
         */
        fun setEngineType(engineType: Int) = apply {
            if (engineType != 0) {
                layoutConfig.setEngineType(engineType)
            }
        }

        fun setDataProvider(dataProvider: IDataProvider?) = apply { this.dataProvider = dataProvider }

        fun setExtras(extras: HashMap<String, Any>?) = apply {
            this.extras = extras
            layoutConfig.setExtras(extras)
        }

        fun setModuleProvider(moduleProvider: IModuleProvider<ICard>?) = apply { this.moduleProvider = moduleProvider }

        fun setExposeStrategy(exposeStrategy: ValidExposeStrategy?) = apply {
            exposeStrategy?.let { layoutConfig.setExposeStrategy(it) }
        }

        fun setFooterHolder(footerHolder: IFooterHolder?) = apply { this.footerHolder = footerHolder }

        fun build(): Lego {
            layoutConfig.setCallback(callBack)
            recyclerView.setup(layoutConfig)
            recyclerView.setFooterHolder(footerHolder)
            return Lego(
                recyclerView, pageKey, layoutConfig, cacheConfig, callBack, dataProvider, extras,
                moduleProvider, fragment
            )
        }
    }
}
