/*
 * Layout action that passes its model string to the layout's refreshNativeViewPosition.
 */
package com.cytavel.hb.web.hybridui.core

private class UpdateNativeViewPositionAction(private val model: String) :
    (WebNativeHybridLayout) -> Unit {
    override fun invoke(layout: WebNativeHybridLayout) {
        layout.refreshNativeViewPosition(model)
    }
}
