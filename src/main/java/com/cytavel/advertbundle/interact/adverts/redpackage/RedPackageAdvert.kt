/*
 * Builds a red-packet operation dialog for a message and, once it has loaded, hands it to the
 * listener wrapped in a RedPackageDialogAdapter. Unlike the blocking variant, it has no timeout.
 * The listener hears only about success, never about a load error. Both context and listener are
 * held weakly, so if either has been collected, delivery stops without notice.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.AdvActivityCenter
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.adverts.IAdvert
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.ContextUtils
import java.lang.ref.WeakReference

class RedPackageAdvert(context: Context, private val advertParams: AdvertParams,
                       listener: IOnAdvertListener) : IAdvert {

    private val contextRef = WeakReference(context)
    private val listenerRef = WeakReference(listener)

    private fun getContext(): Context? = contextRef.get()
    private fun getListener(): IOnAdvertListener? = listenerRef.get()

    override fun loadAdvert(model: MsgContentModel) {
        val context = getContext() ?: return
        if (ContextUtils.isValid(context)) {
            val loadCallback = object : LoadDialogCallBack {
                // On error only the progress report is sent; the listener is not called.
                override fun onError(errCode: Int, msg: String?) {
                    AdvActivityCenter.reportProgress(model, "2")
                }

                override fun onLoaded(operationDialog: OperationDialog) {
                    dispatchDialog(operationDialog, model)
                    AdvActivityCenter.reportProgress(model, "1")
                }
            }
            val builder = AdvertDialogHelper.Builder(context, model.getDialogType())
            // businessInfo is attached as extras only when it is present and non-empty; null or
            // empty skips the bundle entirely.
            if (advertParams.businessInfo?.isNotEmpty() == true) {
                val extras = Bundle()
                extras.putSerializable("businessInfo", advertParams.businessInfo)
                builder.withExtras(extras)
            }
            builder.withUbtPage(UbtPage("app_home_new", "platform", "新版首页"))
            val operationDialog = builder.build()
            // The source type and message are set before showDialog, so they are in place when
            // loading begins.
            operationDialog.sourceType = 1
            operationDialog.msgContent = model
            operationDialog.showDialog(loadCallback)
        }
    }

    private fun dispatchDialog(operationDialog: OperationDialog, model: MsgContentModel) {
        val context = getContext() ?: return
        // The listener is held weakly, so if it has been collected the loaded dialog is dropped
        // without notice.
        val listener = getListener() ?: return
        if (ContextUtils.isValid(context)) {
            // Exceptions thrown by the listener are printed and swallowed, so onLoaded still goes
            // on to report progress "1".
            try {
                listener.onSuccess(RedPackageDialogAdapter(operationDialog, model))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
