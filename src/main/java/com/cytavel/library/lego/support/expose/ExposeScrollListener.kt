package com.cytavel.library.lego.support.expose

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 列表曝光：滚动停止、数据刷新、页面可见时检查可见条目，每个条目在一次页面展示中曝光一次，
 * 达到有效曝光条件时再回调一次有效曝光
 */
class ExposeScrollListener(
    private val recyclerView: LegoRecyclerView,
    private val cardManager: CardManager
) : RecyclerView.OnScrollListener() {

    private val exposed = HashSet<String>()
    private val validExposed = HashSet<String>()
    private var pageVisible = true

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            checkExpose()
        }
    }

    fun onPageStart() {
        pageVisible = true
        exposed.clear()
        validExposed.clear()
        recyclerView.post { checkExpose() }
    }

    fun onPageStop() {
        pageVisible = false
    }

    fun onPageDestroy() {
        exposed.clear()
        validExposed.clear()
    }

    fun onDataRefresh(legoDataSource: LegoDataSource) {
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            exposed.clear()
            validExposed.clear()
        }
        recyclerView.post { checkExpose() }
    }

    fun onVisibilityChanged(visible: Boolean) {
        if (visible) onPageStart() else onPageStop()
    }

    fun checkExpose() {
        if (!pageVisible || !cardManager.layoutConfig.isExposeEnabled()) return
        val rvLoc = IntArray(2)
        recyclerView.getLocationInWindow(rvLoc)
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val adapter = recyclerView.getAdapterByPosition(position) ?: continue
            var start = position
            for (p in position downTo 0) {
                if (recyclerView.getAdapterByPosition(p) !== adapter) break
                start = p
            }
            val local = position - start
            val id = "${adapter.cardId}_${adapter.adapterId}_$local"
            if (exposed.add(id)) {
                adapter.onExpose(local)
            }
            val itemLoc = IntArray(2)
            child.getLocationInWindow(itemLoc)
            val valid = adapter.isValidExpose(child, itemLoc, recyclerView, rvLoc, 0, 0)
                ?: cardManager.layoutConfig.getExposeStrategy().isValidExpose(child, itemLoc, recyclerView, rvLoc, 0, 0)
            if (valid && validExposed.add(id)) {
                adapter.onValidExpose(local)
            }
        }
    }
}
