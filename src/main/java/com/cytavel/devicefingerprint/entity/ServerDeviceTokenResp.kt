package com.cytavel.devicefingerprint.entity

/**
 * 服务端下发的设备令牌
 */
class ServerDeviceTokenResp {
    var token: String? = null
}
