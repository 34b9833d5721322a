package com.cytavel.middle.securitycenter.net.result

/**
 * Trip auto-share settings: cross-city and in-city sharing, each on ([crossStatus], [innerStatus]
 * 1) within a daily time window "HH:mm".
 */
class AutoShareInfoResult(
    var crossStatus: Int = 0,
    var crossStartTime: String = "",
    var crossEndTime: String = "",
    var innerStatus: Int = 0,
    var innerStartTime: String = "",
    var innerEndTime: String = ""
)
