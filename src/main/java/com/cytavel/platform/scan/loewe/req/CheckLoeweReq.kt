package com.cytavel.platform.scan.loewe.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 查询车辆是否为乐为车辆及是否需要分享
 */
@ActionValue("platform.scan.checkLoeweBikeNo")
class CheckLoeweReq : BaseApiModel() {
    var bikeNo: String? = null
    var lat: String? = null
    var lng: String? = null
    var citycode: String? = null
    var adcode: String? = null
}
