/*
 * Layout action that releases the native view with the given id.
 */
package com.cytavel.hb.web.hybridui.core

private class ReleaseNativeViewAction(private val viewId: String) :
    (WebNativeHybridLayout) -> Unit {
    override fun invoke(layout: WebNativeHybridLayout) {
        layout.releaseNativeView(viewId)
    }
}
