package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Whether an order misses its recording. */
@ActionValue("taxi.safe.queryAudioRecordLack")
class RecordLackRequest : SCCommonApiModel()
