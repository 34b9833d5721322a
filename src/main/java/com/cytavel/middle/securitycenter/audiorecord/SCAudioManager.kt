package com.cytavel.middle.securitycenter.audiorecord

import android.content.Context
import com.cytavel.middle.securitycenter.audiorecordV2.AudioListener
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.entity.OrderDetail
import com.cytavel.middle.securitycenter.entity.OrderListEntity
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The trip pages' recorder: one order, switched on and off by the user, recorded through the V2
 * chain ([AudioRecordManager]); its events reach the pages' [SCAudioListener]s per order.
 */
object SCAudioManager : AudioListener {

    private val listeners = CopyOnWriteArrayList<SCAudioListener>()

    /** The order the user switched recording on for; null once switched off. */
    @Volatile
    private var recordIntent: AudioIntent? = null

    fun startRecord(context: Context, intent: AudioIntent) {
        recordIntent = intent
        val orders = OrderListEntity(listOf(OrderDetail(intent.orderGuid, intent.orderStatus, intent.userType)))
        if (AudioRecordManager.isRecording) {
            AudioRecordManager.updateOrderList(orders)
        } else {
            AudioRecordManager.startRecord(orders)
        }
    }

    fun stopRecord(context: Context) {
        recordIntent = null
        AudioRecordManager.stopRecord()
    }

    /** Whether the recorder runs for the order the user switched on. */
    fun isRecording(): Boolean {
        val orderGuid = recordIntent?.orderGuid ?: return false
        return AudioRecordManager.isRecording && AudioRecordManager.getRecordOrderIds()?.contains(orderGuid) == true
    }

    fun getRecordingOrderGuid(): String? = if (isRecording()) recordIntent?.orderGuid else null

    /** The current segment's start on the elapsed-realtime clock, while recording. */
    fun getRecordBaseTime(): Long? = if (isRecording()) AudioRecordManager.getCurrentStartElapsedTime() else null

    fun addListener(listener: SCAudioListener) {
        listeners.addIfAbsent(listener)
        AudioRecordManager.addListener(this)
    }

    fun removeListener(listener: SCAudioListener) {
        listeners.remove(listener)
    }

    override fun onRecordStartV2(orderGuids: List<String>?) {
        orderGuids?.forEach { id -> listeners.forEach { it.onRecordStart(id) } }
    }

    override fun onRecordStopV2(orderGuids: List<String>?) {
        orderGuids?.forEach { id -> listeners.forEach { it.onRecordStop(id) } }
    }

    override fun onRecordErrorV2(orderGuids: List<String>?, errorCode: Int, errorMsg: String?) {
        orderGuids?.forEach { id -> listeners.forEach { it.onRecordError(id, errorCode, errorMsg ?: "") } }
    }

    override fun onUploadFailV2(orderGuids: List<String>?, errorCode: Int, errorMsg: String?) {
        orderGuids?.forEach { id -> listeners.forEach { it.onUploadFail(id, errorCode, errorMsg ?: "") } }
    }

    override fun onUploadCompleteV2(orderGuids: List<String>?, title: String?, content: String?) {
        orderGuids?.forEach { id -> listeners.forEach { it.onUploadComplete(id, title, content) } }
    }
}
