package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/**
 * Checks the vehicle video uploaded at [objectKey] for the car [businessId] (plate number);
 * [type] the kind of check, [extraInfo] what the page adds.
 */
@ActionValue("taxi.safe.checkCarCert")
class CarCheckRequest(
    var scene: String? = null,
    var bizScene: String = "",
    var objectKey: String = "",
    var businessId: String = "",
    var type: String = "",
    var extraInfo: String = ""
) : SCCommonApiModel()
