/*
 * Wraps a loaded ad dialog and the event that triggered it so the caller can show it and learn its
 * outcome. setOnDialogListener must be called before showDialog and the notify methods, which
 * report only to the listeners stored by then. The interactive listener is the same object, kept
 * only when it also implements IOnDialogInteractiveListener.
 */
package com.cytavel.advertbundle.interact.adverts.ads

import android.app.Dialog
import android.content.Context
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogInteractiveListener
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.model.MsgContentModel

class AdsDialogAdapter(
    private val dialog: Dialog,
    private val event: MsgContentModel
) : IAdvertDialogAdapter {

    private var dialogListener: IOnDialogListener? = null
    private var interactiveListener: IOnDialogInteractiveListener? = null
    override fun setOnDialogListener(listener: IOnDialogListener) {
        dialogListener = listener
        // Without that interface, interactive results are dropped without notice.
        interactiveListener = listener as? IOnDialogInteractiveListener
    }

    override fun showDialog(context: Context) {
        dialog.show()
        dialogListener?.onShow()
    }

    fun notifyInteractiveResult(adapter: IAdsResponseAdapter) {
        try {
            // Listener errors are printed and swallowed so they do not propagate into the ad view
            // callback that calls this.
            interactiveListener?.onInteractiveResult(InteractiveResultAdapter(adapter))
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    fun notifyDismissResult(adapter: IDialogDismissResultAdapter) {
        // Unlike notifyInteractiveResult, errors here propagate to the caller.
        dialogListener?.onDismissResult(adapter)
    }

    override fun getEventType(): String {
        return event.userEvent
    }
}
