package com.cytavel.middle.securitycenter.audiorecord

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Tells the rest of the app how an order's recording goes: a local broadcast [ACTION] with the
 * order ([EXTRA_ORDER_GUID]), its state ([EXTRA_STATE]) and, for a notice, its title and content.
 */
object SCAudioNotifier {

    const val ACTION = "com.cytavel.middle.securitycenter.audiorecord.RECORD_STATE"
    const val EXTRA_ORDER_GUID = "orderGuid"
    const val EXTRA_STATE = "state"
    const val EXTRA_TITLE = "title"
    const val EXTRA_CONTENT = "content"

    const val STATE_START = 1
    const val STATE_STOP = 2
    const val STATE_PAUSE = 3
    const val STATE_ERROR = 4

    fun notifyRecordStart(context: Context, orderId: String?) = send(context, orderId, STATE_START)

    fun notifyRecordStop(context: Context, orderId: String?) = send(context, orderId, STATE_STOP)

    fun notifyRecordPause(context: Context, orderId: String?) = send(context, orderId, STATE_PAUSE)

    fun notifyRecordError(context: Context, orderId: String?, title: String?, content: String?) =
        send(context, orderId, STATE_ERROR, title, content)

    private fun send(context: Context, orderId: String?, state: Int, title: String? = null, content: String? = null) {
        val intent = Intent(ACTION)
            .putExtra(EXTRA_ORDER_GUID, orderId)
            .putExtra(EXTRA_STATE, state)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_CONTENT, content)
        LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(intent)
    }
}
