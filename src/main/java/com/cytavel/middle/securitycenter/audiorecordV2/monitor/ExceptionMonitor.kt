/*
 * Relays error notifications from AudioRecordManager to one callback as events with classify code
 * 6, each carrying only the error message wrapped in AudioRecordErrorMsg. startMonitoring
 * registers this object as an AudioListener and stopMonitoring removes it, so the overrides below
 * fire only between those two calls. Event codes are fixed per source: recording error 1, upload
 * failure 2, database error 3 and foreground service error 4. Error codes and order ids appear
 * only in the log, and with no callback set an error is just logged.
 */
package com.cytavel.middle.securitycenter.audiorecordV2.monitor

import com.cytavel.middle.securitycenter.audiorecordV2.AudioListener
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordErrorMsg
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordEvent
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordManager
import com.cytavel.publicbundle.logger.Logger

/**
 * 异常状态监听器
 * 监听DB异常、前台服务异常、上传失败、录音error
 */
class ExceptionMonitor : IAudioRecordEventMonitor, AudioListener {
    private var callback: ((AudioRecordEvent) -> Unit)? = null

    /**
     * 设置回调
     */
    fun setCallback(callback: (AudioRecordEvent) -> Unit) {
        this.callback = callback
    }

    /**
     * 启动监听
     */
    fun startMonitoring() {
        // The same instance is later passed to removeListener, which is how stopMonitoring finds
        // it.
        AudioRecordManager.addListener(this)
    }

    /**
     * 停止监听
     */
    fun stopMonitoring() {
        AudioRecordManager.removeListener(this)
    }

    /**
     * 数据库异常回调
     */
    override fun onDBError(errorCode: Int, errorMsg: String) {
        Logger.info(TAG, "数据库异常: errorCode=$errorCode, errorMsg=$errorMsg")
        // errorCode is dropped here, so receivers can tell database errors apart only by eventCode
        // 3.
        callback?.invoke(
            AudioRecordEvent(
                eventClassifyCode = 6,
                eventCode = 3,
                eventData = AudioRecordErrorMsg(errorMsg)
            )
        )
    }

    /**
     * 前台服务异常回调
     */
    override fun onFrontServiceError(errorCode: Int, errorMsg: String) {
        Logger.info(TAG, "前台服务异常: errorCode=$errorCode, errorMsg=$errorMsg")

        callback?.invoke(
            AudioRecordEvent(
                eventClassifyCode = 6,
                eventCode = 4,
                eventData = AudioRecordErrorMsg(errorMsg)
            )
        )
    }

    /**
     * 录音错误V2回调
     */
    override fun onRecordErrorV2(orderIds: List<String>, errorCode: Int, errorMsg: String) {
        Logger.info(TAG, "录音error: orderIds=$orderIds, errorCode=$errorCode, errorMsg=$errorMsg")
        // orderIds are not forwarded, so one event stands for the whole list of orders.
        callback?.invoke(
            AudioRecordEvent(
                eventClassifyCode = 6,
                eventCode = 1,
                eventData = AudioRecordErrorMsg(errorMsg)
            )
        )
    }

    /**
     * 上传失败V2回调
     */
    override fun onUploadFailV2(orderIds: List<String>, errorCode: Int, errorMsg: String) {
        Logger.info(TAG, "上传失败: orderIds=$orderIds, errorCode=$errorCode, errorMsg=$errorMsg")
        callback?.invoke(
            AudioRecordEvent(
                eventClassifyCode = 6,
                eventCode = 2,
                eventData = AudioRecordErrorMsg(errorMsg)
            )
        )
    }

    companion object {
        private const val TAG = "AudioRecordV2-ExceptionMonitor"
    }
}
