package com.cytavel.middle.securitycenter.entity

import java.io.Serializable

/** One of the user's emergency contacts, as the security-centre server keeps them. */
data class EmergencyContact(
    var name: String? = null,
    var phone: String? = null
) : Serializable
