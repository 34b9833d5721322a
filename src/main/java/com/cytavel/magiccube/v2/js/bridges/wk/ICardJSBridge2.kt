/*
 * Bridge variant that handles protos via handleProto; attach defaults to doing nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

interface ICardJSBridge2 : ICardJSBridge {
    override fun attach(proto: IJSBridgeProto) {

    }
    fun handleProto(proto: IJSBridgeProto): Any?
}
