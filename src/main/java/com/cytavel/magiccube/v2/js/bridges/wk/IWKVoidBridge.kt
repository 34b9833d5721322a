/*
 * Keyed JS proxy. invokeVoid handles a call from a receiver with arguments and returns nothing;
 * init, release and clear hooks.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * js代理
 */
interface IWKVoidBridge {

    fun onInit()

    fun invokeVoid(
        main: MainJsObject,
        receiver: IWKJSObject?,
        args: IWKJSArray?
    )

    fun onRelease()
    fun onClear()
    fun getKey(): String
}
