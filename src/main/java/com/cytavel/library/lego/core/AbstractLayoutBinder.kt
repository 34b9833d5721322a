/*
 * Gives binders defaults: a SIMPLE layout type that feeds createLayoutModel, zero items, and a
 * private ready flag that starts false.
 */
package com.cytavel.library.lego.core

abstract class AbstractLayoutBinder : BaseLayoutBinder() {
    /**
     * 是否已准备完成
     */
    private var ready = false

    open fun isReady() = ready

    override fun createLayoutModel(): LayoutModel = LayoutModel.create(this.layoutType)

    open val layoutType: LayoutType
        get() = LayoutType.SIMPLE

    override fun getItemCount(): Int = 0
}
