/*
 * Public result contract: request params, a typed value read with fallback, and a source code.
 */
package com.cytavel.dyconfig.core.result

import com.cytavel.dyconfig.core.HLDyParam

/**
 * 用户获取动态配置时返回的接口
 */
interface IHLDyConfigResult {

    val params: HLDyParam

    fun <T> getValueAs(clazz: Class<T>, default: T?): T?

    fun getSourceType(): Int

    object DyConfigType
}
