/*
 * Turns advert events for one page into advert dialogs through AdvertFactory. subscribe registers
 * this object with the shared TCPCenter under a page id. Pushed events then arrive at
 * onReceiveSimpleEvent and are reported to advertCallback. handleBlockEvent instead pulls an event
 * cached for the page and reports to its own callback, allowing one in-flight request per event
 * type. An invalid context, a lifecycle destroy, or release all lead to unsubscribe, which clears
 * both callbacks and the page id.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.adverts.AdvertFactory
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertReceiver
import com.cytavel.advertbundle.interact.interfces.IOnAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.interact.interfces.IOnBlockAdvertCallback
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ContextUtils
import com.cytavel.advertbundle.utils.logInfo
import java.util.concurrent.ConcurrentHashMap

internal class AdvertReceiverImpl(
    context: Context,
    private val params: AdvertParams
) : BaseLifecycle(context), IAdvertReceiver, TCPCenter.IOnTCPCenterCallback {

    /**
     * Holds an entry for each event type whose block advert is in flight. The entry is removed on
     * success, failure, or when no handler exists, so the type can be requested again.
     */
    private val pendingBlockEvents = ConcurrentHashMap<String, MsgContentModel>()
    /**
     * Obtained on first use, so constructing a receiver does not touch TCPCenter.
     */
    private val tcpCenter by lazy { context.let { ctx ->
        TCPCenter.getOrCreate(ctx)
    } }
    /**
     * Empty means not subscribed. It is used for cached-event lookups and in failure messages.
     */
    private var pageId: String = ""
    private var advertCallback: IOnAdvertCallback? = null
    private var blockAdvertCallback: IOnBlockAdvertCallback? = null

    /**
     * Ignored while the context is invalid, so a dead page never gets a callback set.
     */
    override fun setAdvertCallback(callback: IOnAdvertCallback) {
        if (!ContextUtils.isValid(context)) return
        advertCallback = callback
    }

    /**
     * The argument, not the stored pageId, is the key that gets unregistered.
     */
    override fun unsubscribe(pageId: String) {
        advertCallback = null
        blockAdvertCallback = null
        this.pageId = ""
        tcpCenter.unregisterCallback(pageId)
        logInfo("[$pageId] 取消订阅事件")
    }

    override fun subscribe(pageId: String) {
        if (!ContextUtils.isValid(context)) return
        this@AdvertReceiverImpl.pageId = pageId
        tcpCenter.registerCallback(pageId, this)
        logInfo("[$pageId] 订阅事件")
    }

    /**
     * A second call for an event type already in flight only logs. Its callback is never invoked.
     * Example: two quick calls for the same type give one dialog and one silent return.
     */
    override fun handleBlockEvent(eventType: String, timeoutInterval: Long, callback: IOnBlockAdvertCallback) {
        val context = this.context
        // An invalid context tears down the whole receiver, not just this request.
        if (!ContextUtils.isValid(context)) return release()
        if (pendingBlockEvents[eventType] != null) {
            logInfo("$eventType 正在受理! 不需要频繁操作！")
            return
        }
        // The listener calls the callback passed to this call, but only while blockAdvertCallback
        // is non-null. Unsubscribing therefore silences results that are still loading.
        blockAdvertCallback = callback
        // The lookup uses the stored pageId, which is empty before subscribe and after
        // unsubscribe.
        val eventBody = tcpCenter.getCachedEvent(pageId, eventType)
        if (eventBody != null) {
            pendingBlockEvents[eventType] = eventBody
            val advert = AdvertFactory.createBlockAdvert(context!!, eventBody, object : IOnAdvertListener {
                override fun onSuccess(advertDialog: IAdvertDialogAdapter) {
                    if (blockAdvertCallback != null) callback.onSuccess(advertDialog)
                    pendingBlockEvents.remove(eventType)
                    logInfo("$eventType 事件受理成功！")
                }

                override fun onFailed(code: Int, msg: String) {
                    if (blockAdvertCallback != null) callback.onFailed(code, msg)
                    pendingBlockEvents.remove(eventType)
                    logInfo("$eventType 事件受理失败！[$code: $msg]")
                }
            }, params)
            // Null means the factory has no handler for this event. Clearing the pending entry
            // lets the type be retried.
            if (advert == null) {
                pendingBlockEvents.remove(eventType)
                blockAdvertCallback?.onFailed(
                    AdvActivityCenter.CODE_DISMISSED,
                    "\"${pageId}\" 没有找到对应的阻塞事件处理程序 \"$eventType\""
                )
                return
            }
            advert.loadAdvert(eventBody, timeoutInterval)
        } else {
            // With no cached event, nothing is marked pending and the failure is reported at once.
            blockAdvertCallback?.onFailed(
                AdvActivityCenter.CODE_DISMISSED, "\"${pageId}\" 没有找到对应的事件 \"$eventType\""
            )
            logInfo("$eventType 没有可供受理的事件！")
        }
    }

    /**
     * The guard skips the unsubscribe after the first teardown, since that clears both the
     * callback and pageId. release and the lifecycle destroy can both reach this method.
     */
    override fun onDestroy() {
        super.onDestroy()
        logInfo("AdvertReceiver onDestroy!")
        if (advertCallback != null || pageId.isNotEmpty()) {
            unsubscribe(pageId)
        }
    }

    /**
     * Results go to advertCallback. They are dropped silently if no callback is set or the page
     * has unsubscribed.
     */
    override fun onReceiveSimpleEvent(model: MsgContentModel) {
        val context = this.context
        if (!ContextUtils.isValid(context)) return release()
        logInfo("收到普通事件消息! 开始处理！")
        val advert = AdvertFactory.createAdvert(context!!, model, object : IOnAdvertListener {
            override fun onSuccess(advertDialog: IAdvertDialogAdapter) {
                logInfo("事件处理完成!")
                advertCallback?.onSuccess(advertDialog)
            }

            override fun onFailed(code: Int, msg: String) {
                logInfo("事件处理失败！[$code: $msg]")
                advertCallback?.onFailed(code, msg)
            }
        }, params)
        if (advert == null) {
            advertCallback?.onFailed(
                AdvActivityCenter.CODE_DISMISSED,
                "\"${pageId}\" 没有找到对应的事件处理程序"
            )
            return
        }
        advert.loadAdvert(model)
    }

    /**
     * Runs the same teardown as a lifecycle destroy.
     */
    override fun release() {
        onDestroy()
    }
}
