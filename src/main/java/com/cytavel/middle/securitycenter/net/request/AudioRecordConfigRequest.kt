package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue

/** The recording configuration. */
@ActionValue("taxi.safe.getAudioRecordConfig")
class AudioRecordConfigRequest : SCCommonApiModel()
