package com.cytavel.middle.securitycenter.audiorecord

/** What [SCAudioManager] tells a trip page about one order's recording. */
interface SCAudioListener {

    fun onRecordStart(orderId: String)

    fun onRecordStop(orderId: String)

    fun onRecordPause(orderId: String?) {
    }

    fun onRecordError(orderId: String, errorCode: Int, errorMsg: String)

    fun onUploadComplete(orderId: String, title: String?, content: String?)

    fun onUploadFail(orderId: String?, errorCode: Int, errorMsg: String)
}
