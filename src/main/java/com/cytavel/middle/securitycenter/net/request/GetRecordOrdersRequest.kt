package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The orders that may be recorded. */
@ActionValue("taxi.safe.getRecordOrders")
class GetRecordOrdersRequest : SCCommonApiModel()
