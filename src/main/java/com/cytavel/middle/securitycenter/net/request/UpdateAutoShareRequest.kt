package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/**
 * Updates the trip auto-share settings: in-city ([inner] 1) or cross-city (0) sharing on ([status] 1)
 * or off within the daily window "HH:mm".
 */
@ActionValue("taxi.safe.updateAutoShare")
class UpdateAutoShareRequest(
    var journeyType: Int = 4,
    var inner: Int = 0,
    var status: Int = 0,
    var startTime: String = "",
    var endTime: String = ""
) : SCCommonApiModel()
