package com.cytavel.map.location.tencent.base

import com.tencent.map.geolocation.TencentLocationRequest

/**
 * 腾讯定位请求的工厂
 */
object LocationFactory {
    fun createRequest(interval: Long): TencentLocationRequest =
        TencentLocationRequest.create().setInterval(interval).setAllowGPS(true)
}
