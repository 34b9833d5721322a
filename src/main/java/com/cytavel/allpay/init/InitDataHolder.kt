package com.cytavel.allpay.init

/**
 * 支付模块配置的持有者
 */
object InitDataHolder {

    val instance: InitDataHolder get() = this

    val holder: InitDataHolder get() = this

    var config: AllPayConfig? = AllPayConfig()

    fun config(): AllPayConfig? = config

    @JvmStatic
    fun getAllPayConfig(): AllPayConfig? = config
}
