package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * Adds a value-returning invoke to the void variant. Receiver and args may be null.
 */
interface IWKBridge : IWKVoidBridge {
    /**
     * @param receiver    js对应的容器
     * @param args        参数
     * @return 写什么类型的返回值就返回什么，比如 Unit/String/Int/等
     */
    fun invoke(
        main: MainJsObject,
        receiver: IWKJSObject?,
        args: IWKJSArray?
    ): Any?
}
