/*
 * Adapts one LayoutViewAdapter to vlayout's DelegateAdapter. Every view holder callback, item view
 * type and item count is passed on to the wrapped adapter, and for attach, detach and recycle the
 * super call runs first. When vlayout asks for a layout helper, the wrapped adapter's LayoutModel
 * selects the helper type and sets its spans, gaps, offset, weights or image. Margins are then
 * applied as horizontal padding when the helper is a BaseLayoutHelper. For the STAGGER type the
 * helper is also kept in a weak reference, so LayoutDelegateV1 can reach it while scrolling
 * without keeping it alive.
 */
package com.cytavel.library.lego.engine.v1

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.RangeGridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.alibaba.android.vlayout.layout.StickyLayoutHelper
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.core.ICardAdapter
import com.cytavel.library.lego.engine.v1.layout.ImageLinearLinearLayoutHelper
import com.cytavel.library.lego.engine.v1.layout.SafeLinearLayoutHelper
import com.cytavel.library.lego.engine.v1.layout.SafeRangeGridLayoutHelper
import com.cytavel.library.lego.engine.v1.layout.StaggerLayoutHelper
import java.lang.ref.WeakReference

internal class CardAdapterDelegateV1(viewAdapter: LayoutViewAdapter) :
    DelegateAdapter.Adapter<RecyclerView.ViewHolder>(), ICardAdapter {

    /**
     * Set only when a STAGGER helper is built, and each new build replaces it. Because the
     * reference is weak, get() can return null once vlayout releases the helper, so callers must
     * handle that case.
     */
    private var helperRef: WeakReference<LayoutHelper>? = null

    private val layoutViewAdapter: LayoutViewAdapter = viewAdapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return layoutViewAdapter.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        layoutViewAdapter.onBindViewHolder(holder, position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        layoutViewAdapter.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        layoutViewAdapter.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        layoutViewAdapter.onViewRecycled(holder)
    }

    override fun getItemViewType(position: Int): Int {
        return layoutViewAdapter.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return layoutViewAdapter.getItemCount()
    }

    /**
     * vlayout calls this to get the helper for this adapter's range. Each call builds a fresh
     * helper from the current LayoutModel instead of reusing an earlier one.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return buildLayoutHelper()
    }

    /**
     * Replaces any existing layout params on the item with a MATCH_PARENT width and the given
     * height, wrapped in VirtualLayoutManager.LayoutParams. The position argument is not used.
     */
    override fun applyLayoutParams(itemView: View, height: Int, position: Int) {// 直接注入原始height
        val lp = VirtualLayoutManager.LayoutParams(
            RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
        )
        itemView.layoutParams = lp
    }

    private fun buildLayoutHelper(): LayoutHelper {
        val layoutModel = layoutViewAdapter.layoutModel
        val layoutHelper = createLayoutHelper(layoutModel)
        // Margins are applied only when the helper is a BaseLayoutHelper. Any other helper is
        // returned without them.
        if (layoutHelper is BaseLayoutHelper) {
            applyPadding(layoutHelper, layoutModel)
        }
        return layoutHelper
    }

    private fun createLayoutHelper(model: LayoutModel): LayoutHelper {
        // This when is used as an expression, so it must stay exhaustive over LayoutType, and
        // every new type needs a branch here.
        val layoutHelper = when (model.layoutType) {
            LayoutType.GRID -> {
                GridLayoutHelper(model.spanCount)
            }

            LayoutType.STAGGER -> {
                StaggerLayoutHelper().apply {
                    // A spanCount of 0 falls back to 2 lanes. For example, spanCount 0 gives lane
                    // 2 and spanCount 3 gives lane 3.
                    lane = if (model.spanCount == 0) 2 else model.spanCount
                    setHGap(model.hGap)
                    setVGap(model.vGap)
                }.also {
                    // Kept weakly so the scroll check in LayoutDelegateV1 can call into this exact
                    // helper.
                    helperRef = WeakReference(it)
                }
            }

            LayoutType.SIMPLE -> {
                SingleLayoutHelper()
            }

            LayoutType.STICKY -> {
                // Only the model's offset is applied to the sticky helper. No spans or gaps are
                // set.
                StickyLayoutHelper().apply {
                    setOffset(model.offset)
                }
            }

            LayoutType.HEADER_GRID -> {
                // With spanCount 3, the item at the lookup's start position spans all 3 columns
                // and each later item takes one column. A spanCount of 0 becomes a single column,
                // so every item is full width.
                SafeRangeGridLayoutHelper(if (model.spanCount == 0) 1 else model.spanCount).apply {
                    setHGap(model.hGap)
                    setVGap(model.vGap)
                    setAutoExpand(false)
                    setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // 首项作为头部占满一行，其余各占一格
                            return if (position == startPosition) this@apply.spanCount else 1
                        }
                    })
                }
            }

            LayoutType.COLUMN -> {
                ColumnLayoutHelper().apply {
                    setWeights(model.weights)
                    // An aspectRatio of 0 is treated as unset and leaves the helper's own value in
                    // place.
                    if (0F != model.aspectRatio) {
                        aspectRatio = model.aspectRatio
                    }
                }
            }

            LayoutType.LINEAR -> {
                // The divider height is the only model field copied into this helper.
                SafeLinearLayoutHelper().apply {
                    setDividerHeight(model.dividerHeight)
                }
            }

            LayoutType.IMAGE_LINEAR -> {
                // Only the model's image is copied here. Margins are still added by applyPadding
                // if this helper is a BaseLayoutHelper.
                ImageLinearLinearLayoutHelper().also {
                    it.image = model.image
                }
            }
        }
        return layoutHelper
    }

    /**
     * Exposes the wrapped adapter so LayoutDelegateV1 can map engine adapters back to modules by
     * module id and module index.
     */
    internal fun getLayoutViewAdapter(): LayoutViewAdapter = layoutViewAdapter

    /**
     * 支持业务层设置坑位左右间距
     */
    private fun applyPadding(baseLayoutHelper: BaseLayoutHelper, layoutEntity: LayoutModel) {
        // A null margin leaves the helper's existing padding on that side unchanged. A non-null
        // margin is converted with toInt().
        layoutEntity.marginLeft?.let { margin ->
            baseLayoutHelper.paddingLeft = margin.toInt()
        }
        layoutEntity.marginRight?.let { margin ->
            baseLayoutHelper.paddingRight = margin.toInt()
        }
        // RangeGridLayoutHelper also receives setPadding with the same left and right values and 0
        // for top and bottom. On this path a null margin becomes 0.
        if (baseLayoutHelper is RangeGridLayoutHelper) {
            baseLayoutHelper.setPadding(layoutEntity.marginLeft?.toInt() ?: 0, 0, layoutEntity.marginRight?.toInt() ?: 0, 0)
        }
    }

    /**
     * Returns null until a STAGGER helper has been built by this adapter.
     */
    internal fun getHelperRef(): WeakReference<LayoutHelper>? {
        return helperRef
    }
}
