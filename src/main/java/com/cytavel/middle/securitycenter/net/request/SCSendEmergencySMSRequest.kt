/*
 * Request body for the emergency SMS action; every field starts empty except journeyType.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

@ActionValue("taxi.safe.pax.sendSms")
class SCSendEmergencySMSRequest : SCCommonApiModel() {
    var phone = ""
    var longAddr = "" //地址
    var shareUrl = ""
    var name = ""
    var from = ""
    var type = ""     //当前订单类型
    var paxJourneyGuid = ""
    var journeyType =  44   //行程类型
    /**
     * Both default to empty strings, which replaces the inherited location.
     */
    override var lon = ""
    override var lat = ""
}
