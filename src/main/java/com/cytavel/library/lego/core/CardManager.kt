/*
 * Wires cards into a LegoRecyclerView page. Before it is stored by key, each card gets an id,
 * change listener, request command, config, load-more callback, extension manager and adapters.
 * Construction registers a load-more scroll listener and an exposure scroll listener and copies
 * the config's refresh strategy. Page start, stop and destroy are forwarded to the exposure
 * listener after the base class handles them; destroy also clears all scroll listeners. Depending
 * on config, adapters reach the RecyclerView right after card creation or when a module is
 * attached.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ICardChangeListener
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.ExtensionManager
import com.cytavel.library.lego.support.expose.ExposeScrollListener

/**
 * 卡片管理器
 *
 */
class CardManager(
    recyclerView: LegoRecyclerView,
    moduleProvider: IModuleProvider<ICard>,
    var layoutConfig: LayoutConfig
) : ModuleManager<ICard>(recyclerView, moduleProvider), ICardChangeListener {
    var requestCommand: IRequestCommand? = null

    private var exposeListener: ExposeScrollListener? = null

    /**
     * Created eagerly with this manager so the init block can register it; refreshData turns its
     * load-more checking back on.
     */
    private val loadMoreListener: OnLoadMoreScrollerListener =
        OnLoadMoreScrollerListener(
            recyclerView,
            this
        )

    /**
     * page name
     */
    var pageName: String? = ""

    /**
     * Listeners are registered once here; initExposeListener's null check prevents a second
     * exposure listener.
     */
    init {
        recyclerView.addOnScrollListener(loadMoreListener)
        initExposeListener()
        dataRefreshStrategy = layoutConfig.dataRefreshStrategy
    }

    override fun onStart() {
        super.onStart()
        exposeListener?.onPageStart()
    }

    fun initCard(card: ICard) {
        val cardKey = card.getKey()
        // A duplicate key is ignored, so a card added again with the same key keeps its original
        // id and adapters.
        if (moduleMap.containsKey(cardKey)) {
            // 已添加过的卡片不再重复初始化
            return
        }
        // Ids come from a running counter: with moduleIndex 3 this card gets id 3 and the next
        // card gets 4. findCardByPosition matches adapters by this id.
        val cardId = moduleIndex
        moduleIndex = cardId + 1
        card.setId(cardId)
        card.setChangeLister(this)
        card.setRequestCommand(requestCommand)
        card.layoutConfig = layoutConfig
        // load more
        attachLoadMore(card)
        card.onAttachPage(recyclerView)
        card.onAttachFragment(fragment)
        // extension
        attachExtension(card)
        // adapters
        card.createAdapters(layoutConfig)
        // The card is stored only after its adapters have been created.
        moduleMap[cardKey] = card

        // Event data, the observer and the lifecycle listener are attached before onCreate, so the
        // card can use them while it is being created.
        card.setEventData(eventData)
        card.getEventObserver()?.run { observeEvent(this) }
        card.getLifeCircleListener()?.run { lifeCircleListeners.add(this) }

        card.onCreate()
        extensionCallBack?.onModuleAttached(card)

        // Under AFTER_CREATE the adapters are added to the RecyclerView at once; otherwise adding
        // them is left to other code.
        if (LayoutConfig.ModuleNotifyStrategy.AFTER_CREATE == layoutConfig.moduleNotifyStrategy) {
            recyclerView.addAdapters(card.getAdapters())
            card.afterAddAdapters()
        }
    }

    override fun addModule(module: ICard) {
        initCard(module)
    }

    fun findCardByPosition(layoutPosition: Int): ICard? {
        val adapter = recyclerView.getAdapterByPosition(layoutPosition)
        // With no adapter at the position, no card covers it and null is returned.
        val cardId = adapter?.cardId ?: return null
        // Linear scan over all cards, so the cost grows with the number of cards.
        for ((_, card) in moduleMap) {
            if (card.getId() == cardId) {
                return card
            }
        }
        return null
    }

    /**
     * 装配新的扩展
     */
    fun attachExtension(card: ICard) {
        // Only cards that are also ILayout get an extension manager, preloaded with the config's
        // layout service.
        if (card is ILayout) {
            val extensionManager = ExtensionManager(context, card)
            extensionManager.preLoad(layoutConfig.preLoadLayoutService)
            card.setExtension(extensionManager)
        }
    }

    /**
     * 把loadMore监听注册进去
     */
    fun attachLoadMore(card: ICard) {
        if (card is ILoadMore) {
            setLoadMoreCallback(card)
        }
    }

    fun setLoadMoreCallback(loadMore: ILoadMore) {
        // Passes the card's load-more state to the RecyclerView's load-more start and end
        // handlers.
        loadMore.setLoadMoreCallback(object : ILoadMoreCallback {
            override fun onLoadEnd() {
                recyclerView.onLoadMoreEnd()
            }

            override fun onLoading() {
                recyclerView.onLoadMoreStart()
            }
        })
    }

    fun refreshData(legoDataSource: LegoDataSource, refreshExistModules: Boolean) {
        // Turns load-more checking back on and passes the new data source to exposure tracking.
        loadMoreListener.setCanCheckLoadMore(true)
        exposeListener?.onDataRefresh(legoDataSource)
    }

    override fun onCardDetached(card: ICard) {

    }

    override fun onCardItemUpdated(card: ICard, itemIndex: Int) {
    }

    override fun onModuleAttached(module: ICard) {
        super.onModuleAttached(module)
        // For the STAGGER_RV engine, or when an engine option is set, the module's adapters are
        // updated again on attach.
        if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutConfig.engine || layoutConfig.hasEngineOption()) {
            recyclerView.updateAdapters(module.getAdapters())
        }
    }

    fun setAdapters(adapters: List<LayoutViewAdapter>) {
        recyclerView.setAdapters(adapters)
    }

    fun initExposeListener() {
        // The null check keeps the scroll listener and the visibility callback from being
        // registered twice.
        if (exposeListener == null) {
            exposeListener = ExposeScrollListener(recyclerView, this)
                .also {
                    recyclerView.addOnScrollListener(it)
                    recyclerView.setVisibilityChangeListener { visible ->
                        exposeListener?.onVisibilityChanged(visible)
                    }
                }
        }
    }

    fun setPreLoadNum(preLoadNum: Int) {
        loadMoreListener.preLoadNum = preLoadNum
    }

    override fun onDestroy() {
        super.onDestroy()
        exposeListener?.onPageDestroy()
        // clearOnScrollListeners removes every scroll listener on the view, including ones not
        // added by this manager.
        loadMoreListener.removeLayoutListener()
        recyclerView.clearOnScrollListeners()
    }

    override fun onStop() {
        super.onStop()
        exposeListener?.onPageStop()
    }
}
