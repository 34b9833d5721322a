package com.cytavel.magiccube.v2.js.engine

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import org.json.JSONArray

/**
 * 卡片的脚本容器：把原生数据转成脚本可用的值
 */
interface IJSContainer {
    fun toWKArray(array: JSONArray): IWKJSArray?
}
