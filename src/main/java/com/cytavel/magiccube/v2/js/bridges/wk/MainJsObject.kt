package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * 卡片脚本的入口对象：按 key 注册原生桥，脚本调用时交给对应的桥（有返回值的走 invoke，否则 invokeVoid）
 */
class MainJsObject(val magicCard: MagicCard) {
    private val bridges = LinkedHashMap<String, IWKVoidBridge>()

    fun register(bridge: IWKVoidBridge) {
        bridges[bridge.getKey()] = bridge
        bridge.onInit()
    }

    fun call(key: String, receiver: IWKJSObject?, args: IWKJSArray?): Any? {
        val bridge = bridges[key] ?: return null
        return if (bridge is IWKBridge) {
            bridge.invoke(this, receiver, args)
        } else {
            bridge.invokeVoid(this, receiver, args)
        }
    }

    fun release() {
        bridges.values.forEach { it.onRelease() }
        bridges.clear()
    }
}
