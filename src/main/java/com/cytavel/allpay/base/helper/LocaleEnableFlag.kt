/*
 * Reads the payLocaleEnable switch on each invoke, and defaults to true when any link in the
 * config chain is null or the value is not a Boolean.
 */
package com.cytavel.allpay.base.helper

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.utils.AllPayLogger

/**
 * 多语支付开关
 * 用于判断是否开启多语言支持
 */
internal object LocaleEnableFlag : () -> Boolean {
    override fun invoke(): Boolean {

        val flag = (InitDataHolder.getAllPayConfig()?.getPaySwitchConfig()?.getPayWithSignHandler()?.getSwitchConfigMap()?.get("payLocaleEnable") as? Boolean) ?: true
        AllPayLogger.d("[多语言]-总开关:$flag")
        return flag
    }
}
