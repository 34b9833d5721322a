package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** Reports uploaded recordings. */
@ActionValue("taxi.safe.reportAudioRecord")
class ReportAudioRecordRequest : SCCommonApiModel()
