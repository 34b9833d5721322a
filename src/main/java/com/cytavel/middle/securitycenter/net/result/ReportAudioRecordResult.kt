package com.cytavel.middle.securitycenter.net.result

/** A notice to show after recordings were reported. */
class ReportAudioRecordResult(var title: String? = null, var content: String? = null)
