package com.cytavel.deviceinfo.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 请求OAID网络证书
 */
@ActionValue("platform.device.getOaidCert")
class NetOAIDInfoReq : BaseApiModel() {
    var packagename: String? = null
}
