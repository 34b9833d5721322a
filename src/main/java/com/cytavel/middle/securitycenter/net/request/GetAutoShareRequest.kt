package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The user's trip auto-share settings for a kind of journey. */
@ActionValue("taxi.safe.getAutoShare")
class GetAutoShareRequest(var journeyType: Int = 4) : SCCommonApiModel()
