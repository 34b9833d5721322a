package com.cytavel.advertbundle.business.advactivitycenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cytavel.advertbundle.model.MsgContentModel
import com.google.gson.Gson

/**
 * Receives the long connection's pushes (local broadcasts of BroadcastUtils.ACTION_TCP_NOTIFY) and
 * hands the advert messages among them, parsed, to its listener.
 */
class AdvTCPReciever : BroadcastReceiver() {

    interface ReceiveMsgListener {
        fun onReceiveMsg(model: MsgContentModel)
    }

    private var listener: ReceiveMsgListener? = null

    fun setReceiveMsgListener(listener: ReceiveMsgListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val body = intent?.getStringExtra(EXTRA_MESSAGE) ?: return
        val model = try {
            Gson().fromJson(body, MsgContentModel::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        listener?.onReceiveMsg(model)
    }

    companion object {
        /** The pushed message's JSON body. */
        const val EXTRA_MESSAGE = "message"
    }
}
