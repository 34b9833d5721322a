package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The safety guarantees of an order. */
@ActionValue("taxi.safe.getSafeGuarantee")
class SafeGuaranteeRequest(var orderGuid: String) : SCCommonApiModel()
