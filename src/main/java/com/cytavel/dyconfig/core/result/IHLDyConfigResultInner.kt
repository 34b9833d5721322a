package com.cytavel.dyconfig.core.result

import com.cytavel.dyconfig.bean.DyConfigBean

/**
 * 只用于内部，不对业务暴露
 */
interface IHLDyConfigResultInner: IHLDyConfigResult {
    /**
     * 返回该配置的版本id
     */
    fun getVersionId(): String

    /**
     * 是否天启配置
     */
    fun isTianqi(): Boolean

    /**
     * 获取配置的原始内容
     */
    fun getConfigBean(): DyConfigBean?
}
