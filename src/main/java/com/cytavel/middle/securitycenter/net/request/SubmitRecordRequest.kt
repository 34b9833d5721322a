package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Submits the recording authorization of an order: [status] "1" allowed, "0" not. */
@ActionValue("taxi.safe.submitRecord")
class SubmitRecordRequest(var type: String, var orderGuid: String?, var status: String, var sceneNo: String) : SCCommonApiModel()
