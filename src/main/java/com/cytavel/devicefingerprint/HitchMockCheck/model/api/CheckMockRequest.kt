package com.cytavel.devicefingerprint.HitchMockCheck.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 上报顺风车行程中的模拟定位检测结果
 */
@ActionValue("hitch.risk.uploadMockLocation")
class CheckMockRequest : BaseApiModel() {
    var locationIsMock: String? = null
    var orderStatus: String? = null
    var suspeciousType: String? = null
    var paxJourneyGuid: String? = null
}
