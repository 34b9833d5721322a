package com.cytavel.middle.securitycenter.audiorecordV2

import com.cytavel.middle.securitycenter.entity.OrderListEntity
import com.cytavel.publicbundle.logger.Logger

/**
 * Turns the monitors' events into recording: the orders that may be recorded start, update or stop
 * the recorder, a logout stops it, a network that comes back uploads what is left. Every event is
 * tracked with the state it leaves; exceptions are tracked on their own.
 */
object AudioRecordPreprocessor {

    private const val TAG = "AudioRecordV2-Preprocessor"

    /** The last state each monitor reported (codes as the monitors send them). */
    class AudioRecordStatus {
        var audioRecordingStatus: Int = 0
        var appStateStatus: Int = 1
        var loginStatus: Int = 0
        var netStateStatus: Int = 1
        var orderLists: AudioRecordOrderList = AudioRecordOrderList(OrderListEntity(emptyList()))
        val isRecording: Boolean get() = AudioRecordManager.isRecording
    }

    private val status = AudioRecordStatus()

    private val trackingModule = AudioRecordTrackingModule()

    @Synchronized
    fun handleEvent(event: AudioRecordEvent) {
        Logger.info(TAG, "handleEvent: class=${event.eventClassifyCode}, code=${event.eventCode}")
        when (event.eventClassifyCode) {
            1 -> {
                val orderList = event.eventData as? AudioRecordOrderList
                    ?: AudioRecordOrderList(OrderListEntity(emptyList()))
                status.orderLists = orderList
                when {
                    orderList.getRecordOrders().isEmpty() -> AudioRecordManager.stopRecord()
                    AudioRecordManager.isRecording -> AudioRecordManager.updateOrderList(orderList.orderLists)
                    else -> AudioRecordManager.startRecord(orderList.orderLists)
                }
            }
            2 -> status.audioRecordingStatus = event.eventCode
            3 -> {
                status.loginStatus = event.eventCode
                if (event.eventCode == 2) {
                    status.orderLists = AudioRecordOrderList(OrderListEntity(emptyList()))
                    AudioRecordManager.stopRecord()
                }
            }
            4 -> status.appStateStatus = event.eventCode
            5 -> {
                status.netStateStatus = event.eventCode
                if (event.eventCode == 1) AudioRecordManager.checkUpload()
            }
            6 -> {
                trackingModule.reportRecordException(event)
                return
            }
        }
        trackingModule.reportRecordingStatus(status, event)
    }
}
