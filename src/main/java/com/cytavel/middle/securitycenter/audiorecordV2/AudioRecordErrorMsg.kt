package com.cytavel.middle.securitycenter.audiorecordV2

/** The message of a recording error, carried as an exception event's data. */
data class AudioRecordErrorMsg(val errorMsg: String?) : AudioRecordExtraMsg
