/*
 * Lifecycle contract for card JS bridges: enable check, attach, start, detach, release.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

interface ICardJSBridge {
    fun isEnabled(): Boolean
    fun attach(proto: IJSBridgeProto)
    fun onStart()
    fun detach()
    fun release()
}
