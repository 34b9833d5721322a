package com.cytavel.middle.securitycenter.net.result

/** The security centre's main page: tips by role, the guide column and the safety settings. */
class SecurityMainResult(
    var passengerTips: List<SecurityCenterTip>? = null,
    var driverTips: List<SecurityCenterTip>? = null,
    var securityColumn: SecurityCenterColumn? = null,
    var ecsortSet: SecurityCenterSettings? = null
)
