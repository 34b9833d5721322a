package com.cytavel.hb.web

/**
 * 容器策略位：初始化配置中的 strategy 按位开启各项能力
 */
object HbWebContainerStrategy {

    val instance: HbWebContainerStrategy
        get() = this

    fun hasFlag(flag: Int): Boolean = HbWebContainerManager.getStrategy() and flag == flag

    fun isEnabled(flag: Int): Boolean = hasFlag(flag)
}
