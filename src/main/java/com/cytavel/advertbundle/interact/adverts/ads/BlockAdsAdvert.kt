/*
 * Loads an insert ad that a page waits on, racing the load against a main-thread timeout. Each
 * load first drops the previous dialog adapter and pending timer. It then either schedules
 * handleTimeout or, for an interval of zero or less, fails at once while still starting the load.
 * A success in time wraps the dialog in an AdsDialogAdapter for the listener. A late success or a
 * failure reports progress and resets. The timedOut and loaded flags are shared by the timer and
 * the ad-view callbacks and decide which of them reports to the listener.
 */
package com.cytavel.advertbundle.interact.adverts.ads

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IBlockAdvert
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ContextUtils
import com.cytavel.advertbundle.utils.log
import java.lang.ref.WeakReference

class BlockAdsAdvert(
    context: Context,
    private val advertParams: AdvertParams,
    private val listener: IOnAdvertListener
) : IBlockAdvert {

    private val contextRef: WeakReference<Context> = WeakReference(context)

    private var loaded = false
    fun getContext() = contextRef.get()

    private var dialogAdapter: AdsDialogAdapter? = null

    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread started
     * the load.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Passes an interval of 0, so the listener gets CODE_TIMEOUT at once while the ad still loads.
     */
    override fun loadAdvert(model: MsgContentModel) {
        loadAdvert(model, 0)
    }

    /**
     * Set when the timer fires or the interval is not positive; after that a success is discarded
     * and a failure is not reported again.
     */
    private var timedOut: Boolean = false

    override fun loadAdvert(model: MsgContentModel, timeoutInterval: Long) {
        val context = getContext()
        if (!ContextUtils.isContextValid(context)) return

        //重置上次状态
        reset()

        // Both flags start false for this load; reset() above already dropped the old adapter and
        // any pending timer.
        loaded = false
        timedOut = false
        //0表示不开启超时计时，直接按超时处理
        if (timeoutInterval > 0) {
            // For example, an interval of 3000 fails the load after 3 seconds unless a load
            // callback clears the timer first.
            handler.postDelayed({
                handleTimeout()
            }, timeoutInterval)
        } else {
            // An interval of 0 or below fails at once with the timeout code. The load started
            // below is not cancelled.
            timedOut = true
            listener.onFailed(AdvActivityCenter.CODE_TIMEOUT, "等待超时!")
        }
        HBInsertAdView(context!!).run {
            setAdUnitId(model.code)

            setOnAdInsertEventListener(object : AdInsertEventListener() {
                // Set by any of the three click callbacks and read when the dialog is cancelled.
                var sub_clicked = false
                // Last interactive response, used to answer isAdSuccess on cancel.
                var response: IAdsResponseAdapter? = null

                override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                    super.onAdClicked(view, position, creative)
                    sub_clicked = true
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    super.onAdFailedToLoad(errorCode, message)
                    log("BlockAdsAdvert 加载失败: [$errorCode, $message] timeout: $timedOut")

                    // Clearing the timer first keeps it from also reporting a failure.
                    clearTimeout()
                    // A failure after a success that was already reported is ignored.
                    if (loaded) return

                    AdvActivityCenter.reportProgress(model, "2")
                    reset()
                    // After a timeout the listener already received CODE_TIMEOUT, so no second
                    // failure is sent.
                    if (timedOut) return
                    if (ContextUtils.isContextValid(getContext())) {
                        listener.onFailed(AdvActivityCenter.CODE_LOAD_FAILED, "等待超时!")
                    }
                }

                override fun onAdInnerClick(url: String) {
                    super.onAdInnerClick(url)
                    sub_clicked = true
                }

                override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                    super.onAdInteractiveResult(adapter)

                    response = adapter

                    // The response is stored even when the context is gone, but forwarded only
                    // while it is valid; before a success the adapter is null, so nothing is
                    // forwarded.
                    if (!ContextUtils.isContextValid(getContext())) return
                    dialogAdapter?.notifyInteractiveResult(adapter)
                }

                override fun onAdSuccessToLoad(dialog: Dialog) {
                    super.onAdSuccessToLoad(dialog)

                    log("BlockAdsAdvert 加载成功。timeout: $timedOut")

                    clearTimeout()
                    // 上报进度
                    AdvActivityCenter.reportProgress(model, "1")

                    // Trace with an interval of 3000: a success at 2000 ms clears the timer, finds
                    // timedOut false and calls onSuccess. A success at 4000 ms finds timedOut true
                    // and only resets, so the listener keeps the earlier timeout.
                    if (!timedOut && ContextUtils.isContextValid(getContext())) {
                        loaded = true
                        //通知加载成功
                        dialogAdapter = AdsDialogAdapter(dialog, model)
                        listener.onSuccess(dialogAdapter!!)
                    } else {
                        reset()
                    }
                }

                override fun onCancel() {
                    super.onCancel()

                    // Sent only when an adapter exists, which means after a reported success; both
                    // values are read when the listener asks for them.
                    dialogAdapter?.notifyDismissResult(object : IDialogDismissResultAdapter {
                        override fun wasClicked() = sub_clicked

                        override fun isAdSuccess() = response?.isSuccess() ?: false

                        override fun getEventType() = model.userEvent
                    })
                }

                override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                    super.onAdClicked(position, creative)
                    sub_clicked = true
                }
            })

            model.extra?.takeIf { it.isNotEmpty() }?.let { params ->
                loadAd(HashMap<String, Any?>().apply {
                    put("customerParams", model.extra)
                })
            } ?: loadAd()
        }
    }

    /**
     * Runs from the handler on the main thread once the interval passes without a load callback
     * clearing it.
     */
    private fun handleTimeout() {
        timedOut = true
        if (ContextUtils.isContextValid(getContext())) {
            listener.onFailed(AdvActivityCenter.CODE_TIMEOUT, "等待超时!")
        }
    }

    public fun clearTimeout() {
        // A null token removes every pending callback on this handler, which here is only the
        // timeout.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Once the adapter is dropped, later interactive and cancel events are no longer forwarded.
     */
    private fun reset() {
        dialogAdapter = null

        clearTimeout()
    }
}
