package com.cytavel.library.lego

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.CardViewAdapter
import com.cytavel.library.lego.core.ILayout
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.LayoutBinderExtra
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.ICardChangeListener
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.ExtensionManager
import com.cytavel.library.lego.support.expose.ExposeUtil

/**
 * 卡片基类：一个模块占列表的一段（一个 [CardViewAdapter]），通过页面事件通道收发动作事件
 */
abstract class Card : ICard, ILayoutBinder, ILayout {
    private var cardKey: String = ""
    private var cardId: Int = 0
    private var cardPageKey: String? = null
    private var cardEventData: MutableLiveData<ActionEvent>? = null
    private var eventObserver: Observer<ActionEvent>? = null
    private var extensionManager: ExtensionManager? = null
    private var rootView: ViewGroup? = null
    private var attached = false
    private val adapters = ArrayList<LayoutViewAdapter>()
    protected var command: IRequestCommand? = null
    protected var changeListener: ICardChangeListener? = null
    protected var fragment: Fragment? = null
    protected var cacheNeeded = false

    override var layoutConfig: LayoutConfig? = null

    val context: Context
        get() = rootView!!.context

    /** 有效曝光的可见比例，null 时不按比例判断 */
    open val validExposeRate: Float? = null

    open fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getKey(): String = cardKey

    override fun setKey(key: String) {
        cardKey = key
    }

    override fun getId(): Int = cardId

    override fun setId(id: Int) {
        cardId = id
    }

    override fun getPageKey(): String? = cardPageKey

    override fun setPageKey(pageKey: String?) {
        cardPageKey = pageKey
    }

    override fun getEventData(): MutableLiveData<ActionEvent>? = cardEventData

    override fun setEventData(eventData: MutableLiveData<ActionEvent>?) {
        cardEventData = eventData
    }

    override fun getEventObserver(): Observer<ActionEvent>? = eventObserver

    fun setEventObserver(observer: Observer<ActionEvent>?) {
        eventObserver = observer
    }

    override fun getLifeCircleListener(): ILifeCircleListener? = null

    override fun getExtension(): ExtensionManager? = extensionManager

    override fun setExtension(extension: ExtensionManager?) {
        extensionManager = extension
    }

    override fun setRequestCommand(requestCommand: IRequestCommand?) {
        command = requestCommand
    }

    override fun setChangeLister(cardChangeListener: ICardChangeListener?) {
        changeListener = cardChangeListener
    }

    override fun onAttachPage(rootView: ViewGroup) {
        this.rootView = rootView
    }

    override fun onAttachFragment(fragment: Fragment?) {
        this.fragment = fragment
    }

    override fun onCreate() {}

    override fun onDestroy() {}

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {}

    override fun setNeedCache(needCache: Boolean) {
        cacheNeeded = needCache
    }

    override fun createAdapters(layoutConfig: LayoutConfig) {
        adapters.clear()
        adapters.add(CardViewAdapter(this, cardId, 0, layout(), layoutConfig.engine, cardKey).also {
            it.pageId = cardPageKey
        })
    }

    override fun getAdapters(): List<LayoutViewAdapter> = adapters

    override fun afterAddAdapters() {}

    /**
     * 向页面发出动作事件
     */
    fun sendDataEvent(action: String?, data: Map<String, Any?>?) {
        val eventData = cardEventData ?: return
        val event = ActionEvent(action, data)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventData.value = event
        } else {
            eventData.postValue(event)
        }
    }

    /**
     * 刷新本卡片的条目：数据替换时按位置刷新，条目增减时整体刷新
     */
    fun safeNotifyChange(dataChanged: Boolean) {
        for (adapter in adapters) {
            try {
                if (dataChanged) {
                    adapter.notifyItemRangeChanged(0, adapter.itemCount)
                } else {
                    adapter.notifyDataSetChanged()
                }
            } catch (e: IllegalStateException) {
                rootView?.post { adapter.notifyDataSetChanged() }
            }
        }
    }

    override fun getLayoutExtra(): LayoutBinderExtra? = null

    override fun getPerf(): IModulePerformance? = null

    override fun isAttached(): Boolean = attached

    override fun setAttachedState(isAttached: Boolean) {
        attached = isAttached
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {}

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        val rate = validExposeRate ?: return null
        return ExposeUtil.isValidExpose(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset, rate)
    }

    override fun onValidExpose(position: Int) {}
}
