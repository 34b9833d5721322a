/*
 * Builds and shows a red-packet operation dialog for a message, and races its loading against a
 * timeout. The dialog goes to the listener only if loading wins. The load callback, the
 * main-thread handler and the shared timedOut flag tie the steps together. loadAdvert clears
 * earlier state, then schedules or triggers the timeout, then starts showDialog. dispatchDialog
 * and onError check the flag to see whether the listener has already been sent a failure.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IBlockAdvert
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.ContextUtils
import java.lang.ref.WeakReference

class BlockRedPackageAdvert(context: Context,
                            val advertParams: AdvertParams,
                            val listener: IOnAdvertListener) : IBlockAdvert {

    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)

    /**
     * Set when the timeout has reported failure. dispatchDialog and onError read it, so a load
     * that already failed by timeout is not also reported as a success or as a second failure.
     */
    private var timedOut = false
    /**
     * Main-looper handler used only for the timeout runnable, so removeCallbacksAndMessages(null)
     * in resetTimeout cancels just that pending timeout.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private fun getContext(): Context? = contextRef.get()

    override fun loadAdvert(model: MsgContentModel) {
        loadAdvert(model, 0)
    }

    override fun loadAdvert(model: MsgContentModel, timeoutInterval: Long) {
        val context = getContext() ?: return
        if (ContextUtils.isValid(context)) {
            // Clears any flag or pending timeout left by an earlier load on this instance before
            // the new race starts.
            resetTimeout()
            val loadCallback = object : LoadDialogCallBack {
                override fun onError(errCode: Int, msg: String?) {
                    // Read before resetTimeout clears the flag, so a failure already sent by the
                    // timeout is not sent again here.
                    val alreadyTimedOut = timedOut
                    resetTimeout()
                    if (ContextUtils.isValid(getContext())) {
                        if (!alreadyTimedOut) listener.onFailed(AdvActivityCenter.CODE_LOAD_FAILED, "等待超时!")
                        AdvActivityCenter.reportProgress(model, "2")
                    }
                }

                override fun onLoaded(operationDialog: OperationDialog) {
                    dispatchDialog(operationDialog, model)
                    AdvActivityCenter.reportProgress(model, "1")
                }
            }
            val builder = AdvertDialogHelper.Builder(context, model.getDialogType())
            if (advertParams.businessInfo?.isNotEmpty() == true) {
                val extras = Bundle()
                extras.putSerializable("businessInfo", advertParams.businessInfo)
                builder.withExtras(extras)
            }
            builder.withUbtPage(UbtPage("app_home_new", "platform", "新版首页"))
            val operationDialog = builder.build()
            operationDialog.sourceType = 1
            operationDialog.msgContent = model
            // A zero or negative interval fails at once, and the flag is set before showDialog. A
            // later onLoaded is then dropped in dispatchDialog, and a later onError sends no
            // second failure.
            if (timeoutInterval > 0) {
                // 启动等待延时
                handler.postDelayed({
                    timedOut = true
                    if (ContextUtils.isValid(getContext())) {
                        listener.onFailed(AdvActivityCenter.CODE_TIMEOUT, "等待超时!")
                    }
                }, timeoutInterval)
            } else {
                timedOut = true
                listener.onFailed(AdvActivityCenter.CODE_TIMEOUT, "等待超时!")
            }
            operationDialog.showDialog(loadCallback)
        }
    }

    private fun dispatchDialog(operationDialog: OperationDialog, model: MsgContentModel) {
        val context = getContext() ?: return
        if (ContextUtils.isValid(context)) {
            // The timeout already reported failure, so the loaded dialog is discarded. The reset
            // still clears the flag for the next load.
            if (timedOut) {
                resetTimeout()
                return
            }
            // Cancels the pending timeout before reporting success, so it cannot fire afterwards.
            resetTimeout()
            try {
                listener.onSuccess(RedPackageDialogAdapter(operationDialog, model))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun resetTimeout() {
        timedOut = false
        handler.removeCallbacksAndMessages(null)
    }
}
