package com.cytavel.vehicle.ui.widget.guideview

import android.view.View

/**
 * 引导层的配置：高亮的目标视图、遮罩透明度、高亮区的圆角与内边距，以及贴在旁边的视图
 */
class GuideBuilder {
    internal var targetView: View? = null
    internal var alpha = 0x99
    internal var corner = 0
    internal var graphStyle = 0
    internal var paddingLeft = 0
    internal var paddingRight = 0
    internal val components = ArrayList<Component>()

    fun setTargetView(view: View) = apply { targetView = view }

    fun setAlpha(alpha: Int) = apply { this.alpha = alpha }

    fun setHighTargetCorner(corner: Int) = apply { this.corner = corner }

    /** 0：圆角矩形，1：圆形 */
    fun setHighTargetGraphStyle(style: Int) = apply { graphStyle = style }

    fun setHighTargetPaddingLeft(padding: Int) = apply { paddingLeft = padding }

    fun setHighTargetPaddingRight(padding: Int) = apply { paddingRight = padding }

    fun addComponent(component: Component) = apply { components.add(component) }

    fun createGuide(): Guide = Guide(this)
}
