/*
 * Wraps ItemViewAdapter's create and bind steps with performance callbacks and exception handling.
 * In debug builds exceptions are rethrown. Otherwise they are printed and recorded, and a failed
 * create returns an ExceptionViewHolder that later binds skip. Holder attach and detach events
 * become binder-level transitions through the binder's attached flag.
 */
package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.ExceptionViewHolder
import com.cytavel.library.lego.utils.isDebug

/**
 * 卡片适配器,
 * 对ItemViewAdapter抽象,增加[onBindViewHolder]及[onCreateViewHolder]进行异常try catch
 *
 */
class CardViewAdapter @JvmOverloads constructor(
    layoutBinder: ILayoutBinder,
    cardId: Int = 0x00,
    adapterId: Int = 0x00,
    layoutEntity: LayoutModel,
    layoutEngine: LayoutConfig.LayoutEngine? = null,
    cardKey: String = ""
) : ItemViewAdapter(
    cardId,
    adapterId,
    layoutBinder,
    layoutEntity,
    layoutEngine,
    cardKey
) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders from a failed create hold only a bare View and must not reach bindView.
        if (holder is ExceptionViewHolder) {
            return
        }
        val layoutModel = layoutBinder
        val performance = layoutModel.getPerf()
        performance?.onLayoutStart()
        try {
            bindView(holder, layoutModel, position)
            // onLayoutEnd is reached only when binding succeeds; on failure the error is recorded
            // instead.
            layoutModel.getPerf()?.onLayoutEnd()
        } catch (e: Exception) {
            if (isDebug()) {
                // debug时,直接抛出
                throw e
            }
            e.printStackTrace()
            layoutModel.getPerf()?.recordError(e, "bindCardView")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutModel = layoutBinder
        val performance = layoutModel.getPerf()
        performance?.onBindStart()
        try {
            val viewHolder =
                createView(parent, layoutModel, viewType)
            layoutModel.getPerf()?.onScrollEnd()
            return viewHolder
        } catch (e: Exception) {
            if (isDebug()) {
                // debug时,直接抛出
                throw e
            }
            e.printStackTrace()
            layoutModel.getPerf()?.recordError(e, "createCardView")
            // A placeholder holder stands in for the failed view, and onBindViewHolder returns
            // early for it.
            return ExceptionViewHolder(View(parent.context))
        }
    }

    override fun onHolderAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onHolderAttachedToWindow(holder)
        // Only the first holder attached while the binder is detached sets the flag, so
        // onViewAttachedToWindow fires once until a detach.
        if (!layoutBinder.isAttached()) {
            layoutBinder.onViewAttachedToWindow(holder)
            layoutBinder.setAttachedState(true)
        }
    }

    override fun onHolderDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onHolderDetachedFromWindow(holder)
        // In the same way, only the first detach clears the flag; the binder is not told about
        // each holder.
        if (layoutBinder.isAttached()) {
            layoutBinder.onViewDetachedFromWindow(holder)
            layoutBinder.setAttachedState(false)
        }
    }

    override fun onHolderRecycled(holder: RecyclerView.ViewHolder) {
        super.onHolderRecycled(holder)
        layoutBinder.onViewRecycled(holder)
    }
}
