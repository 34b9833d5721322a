package com.cytavel.platform.scan.internal.net

import com.cytavel.gateway.FetchManager

/**
 * 扫码接口客户端：应用的平台网关
 */
object ScanNetClient {
    fun <T> create(serviceClass: Class<T>): T = FetchManager.getInstance().getFetcher("platform").create(serviceClass)

    fun <T> createService(serviceClass: Class<T>): T = create(serviceClass)
}
