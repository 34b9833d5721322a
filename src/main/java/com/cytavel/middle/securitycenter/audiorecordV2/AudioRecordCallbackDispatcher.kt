package com.cytavel.middle.securitycenter.audiorecordV2

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Hands the recorder's callbacks on to the rest of the app: a local broadcast [ACTION] naming the
 * callback ([EXTRA_CALLBACK]) with its orders, code, message, title and content.
 */
object AudioRecordCallbackDispatcher {

    const val ACTION = "com.cytavel.middle.securitycenter.audiorecordV2.RECORD_CALLBACK"
    const val EXTRA_CALLBACK = "callback"
    const val EXTRA_ORDER_GUIDS = "orderGuids"
    const val EXTRA_CODE = "code"
    const val EXTRA_MSG = "msg"
    const val EXTRA_TITLE = "title"
    const val EXTRA_CONTENT = "content"

    fun onRecordStart(context: Context, orderId: String) =
        dispatch(context, "onRecordStart", listOf(orderId))

    fun onRecordStop(context: Context, orderId: String) =
        dispatch(context, "onRecordStop", listOf(orderId))

    fun onUploadComplete(context: Context, orderId: String, title: String?, content: String?) =
        dispatch(context, "onUploadComplete", listOf(orderId), title = title, content = content)

    fun onDBError(context: Context, code: Int, message: String?) =
        dispatch(context, "onDBError", null, code, message)

    fun onRecordErrorV2(context: Context, orderGuids: List<String?>?, errorType: Int, errorMsg: String?) =
        dispatch(context, "onRecordErrorV2", orderGuids, errorType, errorMsg)

    fun onRecordStartV2(context: Context, orderGuids: List<String?>?) =
        dispatch(context, "onRecordStartV2", orderGuids)

    fun onRecordStopV2(context: Context, orderGuids: List<String?>?) =
        dispatch(context, "onRecordStopV2", orderGuids)

    fun onUploadFailV2(context: Context, orderGuids: List<String?>?, errorType: Int, errorMsg: String?) =
        dispatch(context, "onUploadFailV2", orderGuids, errorType, errorMsg)

    fun onFrontServiceError(context: Context, code: Int, message: String?) =
        dispatch(context, "onFrontServiceError", null, code, message)

    private fun dispatch(
        context: Context,
        callback: String,
        orderGuids: List<String?>?,
        code: Int = 0,
        msg: String? = null,
        title: String? = null,
        content: String? = null
    ) {
        val intent = Intent(ACTION)
            .putExtra(EXTRA_CALLBACK, callback)
            .putStringArrayListExtra(EXTRA_ORDER_GUIDS, orderGuids?.filterNotNull()?.let { ArrayList(it) })
            .putExtra(EXTRA_CODE, code)
            .putExtra(EXTRA_MSG, msg)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_CONTENT, content)
        LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(intent)
    }
}
