package com.cytavel.vehicle.ui.widget.guideview

import android.view.LayoutInflater
import android.view.View

/**
 * 引导层上贴在高亮目标旁的一个视图
 */
interface Component {
    /** 相对目标的位置：[ANCHOR_LEFT]、[ANCHOR_TOP]、[ANCHOR_RIGHT]、[ANCHOR_BOTTOM]、[ANCHOR_OVER] */
    fun getAnchor(): Int

    /** 与目标的对齐：[FIT_START]、[FIT_END]、[FIT_CENTER] */
    fun getFitPosition(): Int

    fun getView(inflater: LayoutInflater?): View

    fun getXOffset(): Int

    fun getYOffset(): Int

    companion object {
        const val FIT_START = 32
        const val FIT_END = 48
        const val FIT_CENTER = 16
        const val ANCHOR_LEFT = 1
        const val ANCHOR_TOP = 2
        const val ANCHOR_RIGHT = 3
        const val ANCHOR_BOTTOM = 4
        const val ANCHOR_OVER = 5
    }
}
