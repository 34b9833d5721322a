package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Updates the user's emergency contacts: [emergencyContacts] encrypted, null for none. */
@ActionValue("taxi.safe.updateEmergencyContact")
class UpdateEmergencyRequest(var emergencyContacts: String? = null) : SCCommonApiModel()
