/*
 * Pages the last ILoadMore card of a LegoRecyclerView in two ways. onScrolled reacts to downward
 * scrolling near the end. onGlobalLayout, registered in init, starts a load when a layout already
 * shows the end of the list, such as a first page too short to fill the screen. Both ways reach
 * startLoad, which sets isLoading so a second load cannot start; tryLoadMore applies the distance
 * check, and loadMoreWhenEnd clears isLoading once the card reports readyToLoadMore again.
 * canCheckLoadMore gates the layout way: startLoad and the layout check switch it off, and only
 * setCanCheckLoadMore turns it back on.
 */
package com.cytavel.library.lego.core

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.Card
import com.cytavel.library.lego.utils.debugLog
import com.cytavel.library.lego.utils.isFeatureEnabled
import kotlin.math.abs

/**
 * 监听滑动至列表末尾以触发加载更多的监听器。
 *
 * @property recyclerView 与此监听器关联的 `LegoRecyclerView` 实例。
 * @property cardManager 用于管理页面卡片的卡片管理器。
 * @constructor 创建一个新的滚动监听器。
 */
class OnLoadMoreScrollerListener(
    private val recyclerView: LegoRecyclerView,
    private val cardManager: CardManager
) : RecyclerView.OnScrollListener(), ViewTreeObserver.OnGlobalLayoutListener {
    // 当前正在加载更多数据时置为 true 以防止重复加载
    private var isLoading = false

    // 上次加载更多时的列表项数量
    private var lastLoadItemCount = 0

    // 提前加载距离，为正数时可在加载列表尾部时提前加载数据
    var preLoadNum = 0
        get() {
            // When the ENABLE_PRE_NUM_LOAD_MORE feature is off, the stored value is ignored and 0
            // is reported, so tryLoadMore only fires at the real end of the list.
            if (!isFeatureEnabled("ENABLE_PRE_NUM_LOAD_MORE")) {
                return 0
            }
            return field
        }
        set(value) {
            field = value
        }

    // 是否在布局变化时检测自动加载更多
    private var canCheckLoadMore: Boolean = true

    /**
     * Registers for every layout pass of the view tree; removeLayoutListener undoes this
     * registration.
     */
    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * 获取最后一个可见项的 position
     */
    fun findLastVisiblePosition(manager: RecyclerView.LayoutManager?):
        Int {
        // A null or other layout manager yields 0. For a staggered grid only the first span's last
        // visible position counts, so if the spans end at 18 and 19 the result is 18.
        return when (manager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()

            is StaggeredGridLayoutManager -> {
                val indexes =
                    manager.findLastVisibleItemPositions(null)
                if (indexes.isNotEmpty()) {
                    indexes[0]
                } else 0
            }

            else -> 0
        }
    }

    fun tryLoadMore(
        manager: RecyclerView.LayoutManager,
        visibleThreshold: Int,
        baseView: ILoadMore
    ) {
        debugLog("legoloadmore") {
            "-startLoadMore- isLoading: $isLoading"
        }
        // Returns before any positions are read, so a pending load is never started twice.
        if (isLoading) {
            return
        }

        val totalItemCount = manager.getItemCount()

        // Example for the check below: 20 items, preLoadNum 3 and threshold 1 give 20 - 1 - 3 =
        // 16, so loading starts once the last visible position is 15 or more; with both at 0 it
        // needs position 19, the final item.
        val lastVisibleItem = findLastVisiblePosition(manager)
        debugLog("legoloadmore") {
            "preLoadNum: $preLoadNum isFooterShow: ${recyclerView.isFooterShow()} totalItemCount $totalItemCount lastVisibleItem $lastVisibleItem"
        }

        // 当列表接近末尾时刻触发加载更多
        if (totalItemCount - 1 - preLoadNum <= lastVisibleItem + visibleThreshold) {
            // Either readiness or remaining pages lets the load start; when neither holds, nothing
            // happens and isLoading stays false.
            if (baseView.readyToLoadMore()) {
                startLoad(baseView)
            } else {
                if (baseView.hasMore())
                    startLoad(baseView)
            }
        }
    }

    /**
     * A null card ends the call here. While loading, the guard is reset only when the card is
     * ready again: the current item count is recorded and tryLoadMore is retried at once, so a
     * list whose end is still on screen keeps paging. Otherwise the call only logs.
     */
    fun loadMoreWhenEnd(loadMoreCard: ILoadMore?, manager: RecyclerView.LayoutManager, visibleThreshold: Int) {
            if (loadMoreCard == null) return
            if (isLoading) {
                if (loadMoreCard.readyToLoadMore()) {
                    debugLog("legoloadmore") {
                        "列表被添加了item，可以再次执行loadmore"
                    }
                    lastLoadItemCount = manager.getItemCount()
                    isLoading = false
                    tryLoadMore(manager, visibleThreshold, loadMoreCard)
                } else debugLog("legoloadmore") {
                    "canLoadMore ${loadMoreCard.isLoading()}"
                }
            } else {
                tryLoadMore(manager, visibleThreshold, loadMoreCard)
            }
        }

    fun startLoad(baseView: ILoadMore) {
        if (isLoading) {
            return
        }
        isLoading = true

        debugLog("legoloadmore") {
            "${cardManager.pageName} start>>>"
        }

        // Stops the layout-driven check, because the layout passes caused by newly added items
        // would otherwise start another load on their own.
        canCheckLoadMore = false
        baseView.loadMore()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls and moves under 10 pixels are ignored, so only real downward scrolling
        // can trigger paging.
        if (dy < 0) return
        if (abs(dy) < 10) return
        try {
            val manager = recyclerView.layoutManager
            val innerFooterShow = this@OnLoadMoreScrollerListener.recyclerView.isFooterShow()
            // A visible footer takes the final adapter position, so the threshold grows by one to
            // make up for it.
            val loadMoreThreshold = if (innerFooterShow) {
                1
            } else {
                0
            }
            val cardManager = this@OnLoadMoreScrollerListener.cardManager
            val visibleItemPosition = findLastVisiblePosition(manager)

            manager?.let {
                var loadMoreCard: ILoadMore? = null
                debugLog("legoloadmore") {
                    "firstVisibleItemPosition: $visibleItemPosition  (mLayoutManager?.itemCount ?: 0) ${manager.itemCount} nestDirection $dy"
                }

                // When the final item is on screen the load-more card is searched for more widely;
                // otherwise only the card at the last visible position is considered.
                if (visibleItemPosition == manager.itemCount - 1) {
                    if (this@OnLoadMoreScrollerListener.recyclerView.isFooterShow()) {
                        debugLog("legoloadmore") {
                            "mOnLoadMoreScrollerListenerRefactor Footer show, get Real LoadMore card"
                        }
                        // The footer is the last item, so the card just before it is checked; a
                        // return here leaves onScrolled entirely because let is inline.
                        val position = visibleItemPosition - 1
                        if (position < 0) return

                        val card = cardManager.findCardByPosition(position)
                        if (card is ILoadMore) {
                            loadMoreCard = card
                        }

                        debugLog("legoloadmore") {
                            "mOnLoadMoreScrollerListenerRefactor loadMoreCard: $loadMoreCard"
                        }

                        // As a fallback, takes the first card in forEachCard order that implements
                        // ILoadMore and still has more; the labeled return skips the remaining
                        // entries once one is found.
                        if (loadMoreCard == null) {
                            cardManager.forEachCard { entry ->
                                if (loadMoreCard != null) return@forEachCard
                                val card = entry.value
                                if (card is ILoadMore) {
                                    if (card.hasMore()) {
                                        loadMoreCard = card
                                        debugLog("legoloadmore") {
                                            "mOnLoadMoreScrollerListenerRefactor forEach loadMoreCard: $card targetNestPosition: $dy"
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        val card = cardManager.findCardByPosition(visibleItemPosition)

                        if (card is ILoadMore) {
                            loadMoreCard = card
                        }

                        if (loadMoreCard == null) {
                            // Without a footer, the last module is used if it implements ILoadMore
                            // and reports more pages.
                            val lastModule = cardManager.getLastModule()
                            val card =
                                if (lastModule is ILoadMore) {
                                    lastModule
                                } else {
                                    null
                                }
                            debugLog("legoloadmore") {
                                "场景2 ${(card as? Card)?.key} ${card?.hasMore()}"
                            }
                            if (card?.hasMore() == true) {
                                loadMoreCard = card
                            }
                        }
                    }
                    loadMoreWhenEnd(loadMoreCard, manager, loadMoreThreshold)
                } else {
                    // Not at the end yet, so the card at the last visible position is passed on
                    // and tryLoadMore decides by distance, preLoadNum included, whether to load.
                    val position = visibleItemPosition
                    val card = cardManager.findCardByPosition(position)

                    loadMoreCard = if (card is ILoadMore) {
                        card
                    } else {
                        null
                    }

                    debugLog("legoloadmore") {
                        "mOnLoadMoreScrollerListenerBase: $loadMoreCard totalItemCount: ${manager.itemCount} lastVisibleItemPosition: ${visibleItemPosition} Rtl ${(manager as? LinearLayoutManager)?.reverseLayout} ilayout ${(manager as? ILayout)} "
                    }
                    loadMoreWhenEnd(loadMoreCard, manager, loadMoreThreshold)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onGlobalLayout() {
        this.loadWhenLastIsLazyLoadMore()
    }

    // 放在onGlobalLayout
    // 1.检测是否能加载更多，是否自动触发
    // 2.是否自动关闭loadmore监听
    fun loadWhenLastIsLazyLoadMore() {
        if (!canCheckLoadMore) return
        // While loading or hidden, the check is skipped but stays enabled, so it runs again on a
        // later layout pass.
        if (isLoading) {
            debugLog("legoloadmore") {
                "正在拉取下一页数据中,不进行配置检测"
            }
            return
        }

        if (!recyclerView.isShown) return

        // The last card sits one position before the end, or two when the footer takes the final
        // slot; with 10 items and a footer this is position 8.
        val lastCardPosition = cardManager.getItemCount() - if (recyclerView.isFooterShow()) 2 else 1
        debugLog("legoloadmore") { "i1 $lastCardPosition" }
        if (lastCardPosition < 0) return
        val card = cardManager.getCardAt(lastCardPosition) ?: return
        debugLog("legoloadmore") { "card $card" }
        // A last card that is not ILoadMore leaves canCheckLoadMore on, so later layouts check
        // again.
        if (card is ILoadMore) {
            if (card.hasMore()) {
                val layoutManager = recyclerView.layoutManager ?: return
                val itemCount = layoutManager.itemCount
                if (itemCount < 0) return
                // If the last item is off screen, further pages are left to onScrolled and layout
                // checks stop. If it is visible, as with a short first page, the next page is
                // loaded at once.
                if (findLastVisiblePosition(layoutManager) < itemCount - 1) {
                    debugLog("legoloadmore") {
                        "不需要检测是否要自动加载"
                    }
                    canCheckLoadMore = false
                } else {
                    debugLog("legoloadmore") {
                        "可以检测是否要自动加载"
                    }
                    startLoad(card)
                }
            } else {
                debugLog("legoloadmore") {
                    "不需要再进行检测是否触发自动加载"
                }
                canCheckLoadMore = false
            }
        }
    }

    /**
     * Turns the layout-driven check on or off; nothing else in this class switches it back on.
     */
    fun setCanCheckLoadMore(canCheckLoadMore: Boolean) {
        this.canCheckLoadMore = canCheckLoadMore
    }

    fun removeLayoutListener() {
        try {
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        } catch (_: Exception) {
        }
    }

    companion object
}
