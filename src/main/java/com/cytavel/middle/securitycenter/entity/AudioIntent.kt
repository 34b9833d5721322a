package com.cytavel.middle.securitycenter.entity

/** A trip page's request to record an order: [userType] is the role, [sceneNo] the page's scene. */
data class AudioIntent(
    val orderGuid: String,
    val driverOrderGuid: String?,
    val orderStatus: Int,
    val userType: Int,
    val sceneNo: String
)
