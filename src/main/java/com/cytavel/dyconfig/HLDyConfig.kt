/*
 * Gives callers one shared config center that is built lazily on first use and then reused, and
 * passes each query straight to it; the nested enum lists the two split-key kinds, each with a
 * display name and a code.
 */
package com.cytavel.dyconfig

import com.cytavel.dyconfig.core.HLDyConfigCenter
import com.cytavel.dyconfig.core.HLDyParam
import com.cytavel.dyconfig.core.IHLDyConfigCenter
import com.cytavel.dyconfig.core.result.IHLDyConfigResult

/**
 * 动态化配置使用门面类
 */
object HLDyConfig {

    //惰性属性，第一次调用 get() 时执行传递给 lazy() 的 lambda 表达式并记录结果
    @JvmField
    val dyConfigCenterLazy: Lazy<IHLDyConfigCenter> = lazy { HLDyConfigCenter() }

    fun getDyConfigCenter(): IHLDyConfigCenter = dyConfigCenterLazy.value

    /**
     * Each call reads the lazy holder, so the first query is what constructs the center.
     */
    fun query(param: HLDyParam): IHLDyConfigResult {
        return getDyConfigCenter().query(param)
    }

    /**
     * 分流键类型：用户相关或设备相关
     */
    enum class SplitKeyTypeEnum constructor(val splitKeyTypeName: String, val splitKeyTypeCode: String) {
        USER(splitKeyTypeName = "\u7528\u6237\u76f8\u5173", splitKeyTypeCode = "USER"),
        DEVICE(splitKeyTypeName = "\u8bbe\u5907\u76f8\u5173", splitKeyTypeCode = "DEVICE");
    }

}
