package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The driver's recording status. */
@ActionValue("taxi.safe.getSoundStatusByDriverId")
class GetSoundStatusByDriverIdRequest : SCCommonApiModel()
