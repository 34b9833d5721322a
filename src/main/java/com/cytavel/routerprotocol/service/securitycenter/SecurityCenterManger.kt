package com.cytavel.routerprotocol.service.securitycenter

/** Names the security centre's main page, so other pages can tell when it is on top. */
object SecurityCenterManger {
    @JvmStatic
    fun getSecurityCenterActivityName(): String =
        "com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity"
}
