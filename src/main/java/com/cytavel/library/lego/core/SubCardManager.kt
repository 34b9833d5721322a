/*
 * Manages the sub cards of one parent card. Each added sub card receives, in this order, a
 * sequential id, the parent's pageKey, page attachment, an optional layout extension, registration
 * in moduleMap, the change listener, the shared event LiveData and lifecycle hooks, and only then
 * does onCreate run. onPageAttached afterwards stores a snapshot of each sub card's item count in
 * itemCounts.
 */
package com.cytavel.library.lego.core

import androidx.lifecycle.MutableLiveData
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ISubCard
import com.cytavel.library.lego.protocol.ISubCardChangeListener
import com.cytavel.library.lego.support.ExtensionManager

/**
 * 管理卡片内子卡片的模块管理器。
 *
 * @param parentView 父视图的引用。
 * @param moduleProvider 用于提供类型为 ISubCard 的模块的提供者。
 * @param card 卡片对象。
 * @param subCardChangeListener ISubCard 变化监听回调指针，默认为空。
 */
class SubCardManager(
    parentView: LegoRecyclerView,
    moduleProvider: IModuleProvider<ISubCard>,
    card: ICard,
    private var subCardChangeListener: ISubCardChangeListener? = null,

) : ModuleManager<ISubCard>(parentView, moduleProvider) {
    /**
     * Falls back to a new LiveData when the card has none; this one instance is handed to every
     * sub card and returned by getEventData.
     */
    private val eventData = card.eventData ?: MutableLiveData()
    private val layoutConfig = card.layoutConfig
    private val pageKey = card.pageKey
    /**
     * Next id to assign; it starts at 1 and can be replaced through setIdCounter.
     */
    private var idCounter = 1
    override fun setIdCounter(id: Int) {
        this.idCounter = id
    }
    override fun addModule(module: ISubCard) {
        addSubCard(module)
    }

    /**
     * Adds a sub-card to the module manager.
     *
     * @param subCard The sub-card to be added.
     */
    fun addSubCard(subCard: ISubCard) {
        val subCardKey = subCard.key

        // A duplicate key is dropped without using up an id or replacing the existing sub card.
        if (moduleMap.keys.contains(subCardKey)) {
            return
        }
        // The id is read before the increment, so the first added sub card gets id 1 and leaves
        // the counter at 2.
        val cardId = idCounter
        idCounter++
        subCard.id = cardId
        subCard.pageKey = pageKey
        subCard.onAttachPage(parentView)
        attachExtension(subCard)

        moduleMap[subCardKey] = subCard
        // 添加变化监听回调
        subCard.setChangeListener(subCardChangeListener)
        subCard.eventData = eventData
        subCard.eventObserver?.let {
            observeEvent(it)
        }
        subCard.lifeCircleListener?.let { lifeCircleListeners.add(it) }
        subCard.onCreate()
        extensionCallBack?.onModuleAttached(subCard)
    }

    /**
     * 将扩展功能附加到子卡片上，以提供额外的功能。
     *
     * @param subCard 要附加扩展功能的子卡片。
     */
    fun attachExtension(subCard: ISubCard) {
        // Only ILayout sub cards receive an ExtensionManager, set up with the parent's preload
        // layout service when layoutConfig has one.
        if (subCard is ILayout) {
            val extension = ExtensionManager(context, subCard)
            extension.setPreLoadLayoutService(layoutConfig?.preLoadLayoutService)
            subCard.extension = extension
        }
    }

    /**
     * Keyed by sub card instance; entries keep the order in which they were first recorded, and
     * later recordings only update the counts.
     */
    private val itemCounts = linkedMapOf<ISubCard, Int>()

    /**
     * 记录各个子卡片的项目数量。
     * 此方法会遍历模块中的所有子卡片，并将每个子卡片的项目数量与子卡片本身相关联。
     */
    fun recordItemCounts() {
        // 获取内部存储项目数量的映射。
        val innerItemCounts = itemCounts

        // 遍历模块中的每个子卡片，并记录它们的项目数量。
        modules?.forEach { subCard ->
            innerItemCounts[subCard] = subCard.itemCount
        }
    }

    // 卡片事件数据对象，用于动作事件传递
    override fun getEventData(): MutableLiveData<ActionEvent> {
        return eventData
    }

    override fun getIdCounter(): Int {
        return idCounter
    }

    /**
     * The base attach runs first, and the item counts are recorded after it.
     */
    override fun onPageAttached() {
        super.onPageAttached()
        // 记录各子卡片的项目数量快照
        recordItemCounts()
    }
}
