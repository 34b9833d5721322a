package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Asks for the recording-authorization scene [sceneNo] of an order. */
@ActionValue("taxi.safe.getRecordAuthorize")
class RecordAuthorizeRequest(var sceneNo: String, var userType: String, var orderGuid: String) : SCCommonApiModel()
