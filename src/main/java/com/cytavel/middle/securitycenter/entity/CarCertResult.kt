package com.cytavel.middle.securitycenter.entity

/** A vehicle video's check: [status] 0 still checking, 1 passed, else failed with [code] and [msg]. */
class CarCertResult(
    var status: Int = 0,
    var code: String? = null,
    var msg: String? = null
)
