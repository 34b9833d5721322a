package com.cytavel.advertbundle.interact.bridges

import android.app.Activity
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.AdvertReceiverImpl
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertReceiver
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnBlockAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.utils.logInfo

/**
 * The web pages' side of the pushed advert events: a page subscribes under its page id, then asks
 * for the adverts received for it (each kept under an advert id until it is shown) and shows them.
 */
class AdvertTCPBridge {
    private val receivers = HashMap<String, IAdvertReceiver>()

    /** advert id -> (page id, dialog) */
    private val adverts = LinkedHashMap<String, Pair<String, IAdvertDialogAdapter>>()
    private var nextId = 0

    private fun keep(pageId: String, advert: IAdvertDialogAdapter): String {
        val advertId = "${pageId}_${advert.getEventType()}_${++nextId}"
        adverts[advertId] = pageId to advert
        return advertId
    }

    fun subscribe(activity: Activity, pageId: String, busInfo: HashMap<String, String>?) {
        receivers.remove(pageId)?.unsubscribe(pageId)
        val receiver = AdvertReceiverImpl(activity, AdvertParams(busInfo))
        receiver.setAdvertCallback(object : IOnAdvertCallback {
            override fun onSuccess(advertDialog: IAdvertDialogAdapter) {
                keep(pageId, advertDialog)
            }

            override fun onFailed(code: Int, msg: String) {
                logInfo("[$pageId] 事件处理失败 [$code: $msg]")
            }
        })
        receiver.subscribe(pageId)
        receivers[pageId] = receiver
    }

    fun unsubscribe(activity: Activity, pageId: String) {
        receivers.remove(pageId)?.unsubscribe(pageId)
        adverts.values.removeAll { it.first == pageId }
    }

    /**
     * The oldest advert received for the page and not yet shown.
     */
    fun queryEvent(activity: Activity, pageId: String, callback: IOnBridgeEventCallback) {
        val advertId = adverts.entries.firstOrNull { it.value.first == pageId }?.key
        if (advertId == null) {
            callback.onFailed(AdvActivityCenter.CODE_DISMISSED, "\"$pageId\" 没有可展示的事件")
        } else {
            callback.onSuccess(advertId)
        }
    }

    fun showAdvert(activity: Activity, pageId: String, advertId: String, callback: IOnBridgeAdvertShowCallback) {
        val advert = adverts[advertId]?.takeIf { it.first == pageId }?.second
        if (advert == null) {
            callback.onFailed(AdvActivityCenter.CODE_DISMISSED, "\"$pageId\" 没有找到事件 \"$advertId\"")
            return
        }
        adverts.remove(advertId)
        advert.setOnDialogListener(object : IOnDialogListener {
            override fun onShow() {}

            override fun onDismissResult(result: IDialogDismissResultAdapter) {
                callback.onSuccess(result)
            }
        })
        advert.showDialog(activity)
    }

    /**
     * Asks the page's receiver for the waited-for event; the advert it makes is kept for
     * showAdvert under the id the page is given.
     */
    fun blockEvent(activity: Activity, pageId: String, eventType: String, timeoutInterval: Long, callback: IOnBridgeEventCallback) {
        val receiver = receivers[pageId]
        if (receiver == null) {
            callback.onFailed(AdvActivityCenter.CODE_DISMISSED, "\"$pageId\" 未订阅事件")
            return
        }
        receiver.handleBlockEvent(eventType, timeoutInterval, object : IOnBlockAdvertCallback {
            override fun onSuccess(advertDialog: IAdvertDialogAdapter) {
                callback.onSuccess(keep(pageId, advertDialog))
            }

            override fun onFailed(code: Int, msg: String) {
                callback.onFailed(code, msg)
            }
        })
    }

    fun release(activity: Activity?) {
        receivers.values.forEach { it.release() }
        receivers.clear()
        adverts.clear()
    }
}
