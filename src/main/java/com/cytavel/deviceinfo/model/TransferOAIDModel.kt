package com.cytavel.deviceinfo.model

/**
 * 服务端下发的OAID网络证书
 */
class TransferOAIDModel {
    var certificate: String? = null
    var certificateMd5: String? = null
    var expirationTime: Long? = null
}
