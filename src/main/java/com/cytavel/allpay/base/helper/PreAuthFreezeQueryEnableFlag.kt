/*
 * Reads the preAuthFreezeQueryEnable switch each time it is invoked, and returns true unless the
 * config chain yields an actual Boolean false. As a function object it is called directly.
 */
package com.cytavel.allpay.base.helper

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.utils.AllPayLogger

/**
 * 预授权冻结结果查询开关
 * 用于判断是否开启预授权冻结结果查询
 */
internal object PreAuthFreezeQueryEnableFlag : () -> Boolean {
    override fun invoke(): Boolean {
        val flag = (InitDataHolder.getAllPayConfig()?.getPaySwitchConfig()?.getPayWithSignHandler()?.getSwitchConfigMap()?.get("preAuthFreezeQueryEnable") as? Boolean) ?: true
        AllPayLogger.d("[预授权]-结果查询开关:$flag")
        return flag
    }
}
