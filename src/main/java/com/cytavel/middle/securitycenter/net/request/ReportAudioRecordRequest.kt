package com.cytavel.middle.securitycenter.net.request

import com.cytavel.middle.securitycenter.db.AudioRecordEntityV2
import com.cytavel.networking.http.core.ActionValue

/** Reports uploaded recordings. */
@ActionValue("taxi.safe.reportAudioRecord")
class ReportAudioRecordRequest(var audioRecords: List<AudioRecordEntityV2> = emptyList()) : SCCommonApiModel()
