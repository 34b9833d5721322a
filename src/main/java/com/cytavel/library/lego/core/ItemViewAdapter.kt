/*
 * Maps one binder's local view types into a shared range so several adapters can share one
 * RecyclerView without type clashes. Outgoing types add viewTypeOffset and incoming types subtract
 * it. An optional LayoutBinderExtra gets the first chance at view type, creation and binding;
 * otherwise the binder is used. Type 99 is a placeholder that creates an empty holder and skips
 * binding. Item count, exposure checks and exposure events go to the binder, and each item view
 * gets the style's height, or wrap content, before binding.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.utils.LegoTrackHelper
import com.cytavel.library.lego.utils.isDebug
import com.cytavel.library.lego.utils.logD

/**
 *
 * 卡片转换适配器
 * 1、转化 viewtype 确保adapter之间的type不会冲突
 * 2、转化 viewHolder
 *
 */
abstract class ItemViewAdapter @JvmOverloads constructor(
    cardId: Int = 0x00,
    adapterId: Int = 0x00,
    internal val layoutBinder: ILayoutBinder,
    layoutModel: LayoutModel,
    layoutEngine: LayoutConfig.LayoutEngine? = null,
    cardKey: String = ""
) : LayoutViewAdapter(
    cardId,
    adapterId,
    layoutModel,
    layoutEngine,
    cardKey
) {

    init {
        // Checked only in debug builds; release builds accept any adapterId.
        if ((adapterId < 0 || adapterId > 9) && isDebug()) {
            //开启debug模式,adapterId [0,9]
            throw RuntimeException("adapterId必须是 [0-9]")
        }
    }

    fun bindView(holder: RecyclerView.ViewHolder, binder: ILayoutBinder, position: Int) {
        val binderExtra = layoutBinder.getLayoutExtra()
        // When the extra handles binding, layout params are still applied but the binder is
        // skipped.
        if (binderExtra != null && binderExtra.onBindViewHolder(holder, position)) {
            applyLayoutParams(holder, position)
            return
        }
        val bizViewType = getBinderViewType(position)
        if (99 == bizViewType) {
            // 99为占位类型,不进行绑定
            return
        }
        applyLayoutParams(holder, position)
        binder.onBindViewHolder(holder, position, bizViewType)
    }

    fun createView(
        parent: ViewGroup,
        binder: ILayoutBinder,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Reverses getItemViewType: with an offset of 300, view type 305 becomes local type 5.
        val bizViewType = getLocalViewType(viewType)
        val binderExtra = layoutBinder.getLayoutExtra()
        // A non-null holder from the extra is used even when the type is 99.
        val viewHolder = binderExtra?.onCreateViewHolder(parent, bizViewType)
        if (viewHolder != null) {
            return viewHolder
        }

        if (99 == bizViewType) {
            return SimpleViewHolder(View(parent.context))
        }
        return binder.onCreateViewHolder(bizViewType)
    }

    fun getLocalViewType(viewType: Int): Int {
        return viewType - viewTypeOffset
    }

    /**
     * 获取binder内部的viewType
     * @param position viewType对应的position
     * @return 范围[0, 90],无效时为99
     */
    fun getBinderViewType(position: Int): Int {
        val binderExtra = layoutBinder.getLayoutExtra()
        val extraViewType = binderExtra?.getItemViewType(position)
        // Types from the extra skip the [0, 90] range check.
        if (extraViewType != null) {
            return extraViewType
        }

        //内部viewType ranges [0, 90]
        var bizViewType = 99
        try {
            val layoutType = layoutBinder.getMultiViewType(position)
            // A value outside 0..90, or an exception in a release build, leaves the placeholder
            // 99.
            if (layoutType in 0..90) {
                bizViewType = layoutType
            }
        } catch (e: Exception) {
            if (isDebug()) {
                throw e//开启debug模式,主动将异常抛出
            }
            LegoTrackHelper.trackError("getViewType", "", e)
        }

        // In debug builds, a binder type that fell back to 99 throws here instead of becoming a
        // placeholder.
        if (isDebug()) {
            if (bizViewType < 0 || bizViewType > 90) {
                logD(
                    "viewType必须在[0-[",
                    90,
                    "]之间"
                )
                throw RuntimeException("viewType必须在[0-[90]之间")
            }
        }// end of if isDebug
        return bizViewType
    }

    /**
     * 应用高度
     */
    fun applyItemHeight(itemView: View, height: Int, position: Int) {
        layoutEntity.applyItemHeight(itemView, height, position)
    }

    /**
     * 设置layout属性
     * @param holder holder
     * @param position 位置
     */
    internal fun applyLayoutParams(holder: RecyclerView.ViewHolder, position: Int) {
        val rootView = holder.itemView
        val calcHeight = layoutStyle.itemHeight
        // A non-positive style height falls back to WRAP_CONTENT: 0 gives wrap content, while 120
        // gives 120.
        val realHeight = if (calcHeight <= 0) RecyclerView.LayoutParams.WRAP_CONTENT else calcHeight
        applyItemHeight(rootView, realHeight, position)
    }

    /**
     * 返回Adapter 的itemCount
     */
    override fun getItemCount(): Int {
        return layoutBinder.getItemCount()
    }

    /**
     * batch viewtype, a large viewtype scope
     * 为了避免多个adapter间多个type冲突,故需要重新映射
     *
     * @param position 位置
     * @return a large viewtype scope
     */
    override fun getItemViewType(position: Int): Int {
        // Example: offset 300 and binder type 5 give 305; the placeholder 99 gives 399.
        return viewTypeOffset + getBinderViewType(position)
    }

    /**
     * 判断该视图是否是有效的可曝光视图
     */
    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // Returns whatever the binder gives, null included.
        return layoutBinder.isValidExpose(
            itemView,
            itemLocInWindow,
            recyclerView,
            rvLocInWindow,
            startOffset,
            endOffset
        )
    }

    /**
     * Only binders that implement IExposeExt receive exposure events; for others the call does
     * nothing.
     */
    override fun onExpose(position: Int) {
        (layoutBinder as? IExposeExt)?.onExpose(position)
    }

    override fun onValidExpose(position: Int) {
        layoutBinder.onValidExpose(position)
    }
}
