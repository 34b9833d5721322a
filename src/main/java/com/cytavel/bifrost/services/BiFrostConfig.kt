package com.cytavel.bifrost.services

/**
 * 微应用（BiFrost）的全局配置：启动时由宿主设置
 */
class BiFrostConfig private constructor() {

    var wxId: String? = null

    var mPaaSH5: Boolean = false

    companion object {
        val instance: BiFrostConfig by lazy { BiFrostConfig() }
    }
}
