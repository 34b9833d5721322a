/*
 * Layout action that forwards a touch-event model string to the layout's dispatchTouchEvent.
 */
package com.cytavel.hb.web.hybridui.core

private class DispatchTouchToNativeViewAction(private val model: String) :
    (WebNativeHybridLayout) -> Unit {
    override fun invoke(layout: WebNativeHybridLayout) {
        layout.dispatchTouchEvent(model)
    }
}
