package com.cytavel.middle.securitycenter.net.result

/** [soundAuthStatus] "1" when the user has authorized trip recording. */
class GetRecordStatusResult(var soundAuthStatus: String? = null)
