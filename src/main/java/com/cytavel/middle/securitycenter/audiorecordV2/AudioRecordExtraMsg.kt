package com.cytavel.middle.securitycenter.audiorecordV2

/** The data an [AudioRecordEvent] carries (orders, an error message), reported with it. */
interface AudioRecordExtraMsg
