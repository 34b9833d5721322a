package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Updates the user's emergency contacts. */
@ActionValue("taxi.safe.updateEmergencyContact")
class UpdateEmergencyRequest : SCCommonApiModel()
