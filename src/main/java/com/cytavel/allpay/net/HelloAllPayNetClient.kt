/*
 * Builds API service implementations from the Retrofit instance in the shared init config, and
 * throws IllegalStateException with the init-error message when that instance is missing.
 */
package com.cytavel.allpay.net

import com.cytavel.allpay.init.InitDataHolder

class HelloAllPayNetClient private constructor() {

    fun <T> createService(serviceClass: Class<T>): T {
        return checkNotNull(InitDataHolder.instance.config?.retrofit) { "支付初始化错误，请初始化网络模块" }.create(serviceClass)
    }

    companion object {
        @JvmField
        val instance = HelloAllPayNetClient()
    }
}
