/*
 * Implements ILayoutDelegate on top of vlayout. A lazily created SafeVirtualLayoutManager, and a
 * LayoutAdapterV1 built on that manager, are installed on the LegoRecyclerView by setup, which
 * also adds a scroll listener for staggered modules. Module changes arrive as LayoutViewAdapter
 * lists and are narrowed to their CardAdapterDelegateV1 engines. Those engines are applied to the
 * LayoutAdapterV1, and each change is followed by a full notifyDataSetChanged. Lookups and
 * scrolling map between RecyclerView positions and modules by walking the engine adapter list in
 * order and summing item counts.
 */
package com.cytavel.library.lego.engine.v1

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ILayoutDelegate
import com.cytavel.library.lego.utils.isSwitchEnabled
import com.cytavel.library.lego.utils.isSwitchOn

internal class LayoutDelegateV1(rv: LegoRecyclerView) : ILayoutDelegate {

    private val recyclerView: LegoRecyclerView = rv
    /**
     * Created on first access. getLayoutAdapter also forces its creation, because the adapter is
     * constructed with this manager.
     */
    private val layoutManager: Lazy<SafeVirtualLayoutManager> = lazy {
        SafeVirtualLayoutManager(recyclerView.context).apply {
            initialPrefetchItemCount = 4
        }
    }

    private val layoutAdapter: Lazy<LayoutAdapterV1> = lazy { LayoutAdapterV1(getLayoutManager()) }


    /**
     * The layout manager is assigned before the adapter, in the order the interface asks for. Each
     * call to setup adds another scroll listener.
     */
    override fun setup(config: LayoutConfig) {
        recyclerView.layoutManager = getLayoutManager()
        recyclerView.adapter = getLayoutAdapter()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The idle relayout check runs only when scrolling has stopped and its switch is
                // enabled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isOptStaggerV2()) {
                        requestLayoutOnIdle(recyclerView)
                    }
                }
            }

            @Deprecated("没发现有实际效果")
            private fun requestLayoutOnIdle(recyclerView: RecyclerView) {
                // Returns without doing anything when the layout manager is not a
                // LinearLayoutManager.
                val lastVisibleItemPosition:Int =
                    (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition()
                        ?: return
                val adapterWithOffset =
                    this@LayoutDelegateV1.recyclerView.findViewAdapterAt(lastVisibleItemPosition)
                // A relayout is requested only when the last visible position belongs to a STAGGER
                // module.
                if (adapterWithOffset?.layoutModel?.layoutType == LayoutType.STAGGER) {
                    //强制重新计算布局
                    recyclerView.requestLayout()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every onScrolled callback while the switch is on, so the lookup below
                // repeats throughout a scroll.
                if (isOptStagger()) {
                    checkStaggerOnScrolled(recyclerView)
                }
            }

            // Checks the module under the last visible position. It stops early if that module's
            // engine adapter is not a CardAdapterDelegateV1, or if the weakly held helper is gone
            // or is not a StaggeredGridLayoutHelper.
            private fun checkStaggerOnScrolled(recyclerView: RecyclerView) {
                (recyclerView.layoutManager as? LinearLayoutManager)?.let { lm ->
                    val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
                    val adapterWithOffset =
                        this@LayoutDelegateV1.recyclerView.findViewAdapterAt(lastVisibleItemPosition)
                    if (adapterWithOffset?.layoutModel?.layoutType == LayoutType.STAGGER) {
                        val cardAdapter =
                            adapterWithOffset.getAdapter() as? CardAdapterDelegateV1
                                ?: return@let
                        val staggerHelper =
                            cardAdapter.getHelperRef()
                                ?.get() as? StaggeredGridLayoutHelper ?: return@let
                        //OPT1: 优化虚空List项布局错乱问题。
                        invokeCheckForGaps(staggerHelper)
                    }
                }

            }

            // checkForGaps is reached through reflection: the declared method is looked up and
            // made accessible on every call, and any reflection exception propagates out of the
            // scroll callback.
            private fun invokeCheckForGaps(staggerHelper: StaggeredGridLayoutHelper) {
                val checkForGaps = StaggeredGridLayoutHelper::class.java
                    .getDeclaredMethod("checkForGaps")
                checkForGaps.isAccessible = true
                checkForGaps.invoke(staggerHelper)
            }

            private fun isOptStaggerV2() = isSwitchEnabled("lego_opt_stagger_v2")

            private fun isOptStagger() = isSwitchOn("lego_opt_stagger")

        })
    }

    internal fun getLayoutAdapter(): LayoutAdapterV1 = layoutAdapter.value

    internal fun getLayoutManager(): SafeVirtualLayoutManager = layoutManager.value

    /**
     * 这里把 LayoutViewAdapter 强转 DelegateApt
     */
    private fun List<LayoutViewAdapter>.toCardAdapters(): List<DelegateAdapter.Adapter<RecyclerView.ViewHolder>> {
        // Entries whose getAdapter() is not a CardAdapterDelegateV1 are dropped without notice,
        // and the rest keep their order. For example, three inputs with one foreign adapter yield
        // two engine adapters.
        val layoutViewAdapters = this
        val cardAdapters: MutableList<DelegateAdapter.Adapter<RecyclerView.ViewHolder>> = mutableListOf()
        layoutViewAdapters.forEach {
            (it.getAdapter() as? CardAdapterDelegateV1)
                ?.let { v1Adapter -> cardAdapters.add(v1Adapter) }
        }
        return cardAdapters
    }

    override fun replaceAdapters(viewAdapters: List<LayoutViewAdapter>) {
        with(getLayoutAdapter()) {
            // The engine list is replaced as a whole, and the full refresh below redraws every
            // item rather than a changed range.
            setAdapters(viewAdapters.toCardAdapters()) // 更新引擎侧Adapters列表
            notifyDataSetChanged()
        }
    }

    /**
     * A module matches only when both its module id and its module index are equal to those of the
     * target. The start position is the sum of item counts before the match. For example, firstPos
     * starts at -1, prior counts 3 and 5 raise it to 7, and the match adds 1, giving 8.
     */
    override fun scrollToAdapter(viewAdapter: LayoutViewAdapter?, position: Int, pxOffset: Int) {
        viewAdapter ?: return
        var firstPos = -1
        var found = false
        //遍历所有已渲染的Adapter，找到[viewAdapter]的位置[index]
        for (index in 0 until getLayoutAdapter().getAdaptersCount()) {
            val cardAdapter = getLayoutAdapter().findAdapterByIndex(index)
            // Engine adapters that are not CardAdapterDelegateV1 are skipped and add nothing to
            // the running offset.
            val v1VM = (cardAdapter as? CardAdapterDelegateV1)
                ?.getLayoutViewAdapter() ?: continue
            if (v1VM.getModuleId() == viewAdapter.getModuleId() && v1VM.getModuleIndex() == viewAdapter.getModuleIndex()) {
                firstPos += 1//定位卡片在RecyclerView中的开始位置
                found = true
                break
            } else {
                firstPos += v1VM.getItemCount()// 累计计算偏移
            }
        }
        // A start position at or past the total count is pulled back by one. For example, a total
        // of 8 and a firstPos of 8 gives 7.
        if (firstPos >= getLayoutAdapter().getItemCount()) {
            firstPos -= 1
        }
        // Nothing scrolls when no module matched or the position is still negative.
        if (!found || firstPos < 0) {
            return
        }
        // pxOffset is the distance kept between the item's start edge and the RecyclerView's start
        // edge.
        getLayoutManager().scrollToPositionWithOffset(firstPos, pxOffset)
    }

    override fun addAdapters(viewAdapters: List<LayoutViewAdapter>) {
        with(getLayoutAdapter()) {
            // The new modules are appended after the current ones, and the whole list is refreshed
            // rather than only the inserted range.
            addAdapters(viewAdapters.toCardAdapters())// 增加模块
            notifyDataSetChanged()
        }
    }

    /**
     * 还原cardAdapter实例
     */
    override fun getAdapterAt(viewPos: Int): LayoutViewAdapter? {
        // The second element of the lookup result is the engine adapter covering viewPos. Null is
        // returned when no adapter covers it or when that adapter is not a CardAdapterDelegateV1.
        val cardAdapter =
            getLayoutAdapter().findAdapterByPosition(viewPos)?.second as? CardAdapterDelegateV1
        return cardAdapter?.getLayoutViewAdapter()
    }

    /**
     * 所有 itemCount 之和。
     */
    override fun getTotalItemCount(): Int {
        // Uses the engine adapter's count, so it only covers modules passed in through
        // toCardAdapters.
        return getLayoutAdapter().getItemCount()
    }

    override fun removeAdapters(viewAdapters: List<LayoutViewAdapter>?) {
        // A null or empty list returns before any refresh is triggered.
        if (viewAdapters.isNullOrEmpty()) {
            return
        }
        with(getLayoutAdapter()) {
            removeAdapters(viewAdapters.toCardAdapters())// 移除模块
            notifyDataSetChanged()
        }
    }
}
