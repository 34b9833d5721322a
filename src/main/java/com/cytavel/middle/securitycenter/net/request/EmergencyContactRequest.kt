package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The user's emergency contacts. */
@ActionValue("taxi.safe.queryEmergencyContact")
class EmergencyContactRequest : SCCommonApiModel()
