package com.cytavel.middle.securitycenter.audiorecordV2

/**
 * An event the recording monitors report: its class (1 orders, 2 recording, 3 login, 4 app state,
 * 5 network, 6 exception), its code within that class and optional data.
 */
class AudioRecordEvent(
    val eventClassifyCode: Int,
    val eventCode: Int,
    val eventData: AudioRecordExtraMsg? = null
)
