package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Whether the user has authorized trip recording. */
@ActionValue("taxi.safe.getRecordStatus")
class GetRecordStatusRequest : SCCommonApiModel()
