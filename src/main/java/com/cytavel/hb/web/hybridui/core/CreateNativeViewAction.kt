/*
 * Layout action that passes its model string to createNativeView when invoked.
 */
package com.cytavel.hb.web.hybridui.core

private class CreateNativeViewAction(private val model: String) :
    (WebNativeHybridLayout) -> Unit {
    override fun invoke(layout: WebNativeHybridLayout) {
        layout.createNativeView(model)
    }
}
