package com.cytavel.allpay.base.net

import com.cytavel.allpay.net.HelloAllPayNetClient

/**
 * 支付基础接口的客户端，即支付模块的网关客户端
 */
object PayBaseNetClient {
    fun <T> getService(serviceClass: Class<T>): T = HelloAllPayNetClient.instance.createService(serviceClass)
}
