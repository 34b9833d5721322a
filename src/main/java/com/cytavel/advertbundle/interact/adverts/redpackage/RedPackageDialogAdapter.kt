/*
 * Wraps a loaded OperationDialog so a listener can be attached and receive its show and
 * interaction events. showDialog registers this object as the click and receive listener of a
 * NewRedPacketDialog, then signals onShow. onResponse forwards receive results to the interactive
 * listener when one was supplied.
 */
package com.cytavel.advertbundle.interact.adverts.redpackage

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogInteractiveListener
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog

class RedPackageDialogAdapter(private val operationDialog: OperationDialog,
                              private val event: MsgContentModel) : IAdvertDialogAdapter,
        NewRedPacketDialog.FallRedPacketDialogClickListener, NewRedPacketDialog.ReceieveCallback {

    private var dialogListener: IOnDialogListener? = null
    private var interactiveListener: IOnDialogInteractiveListener? = null
    private var userReceived = false

    override fun setOnDialogListener(listener: IOnDialogListener) {
        dialogListener = listener
        // Null when the listener is not an IOnDialogInteractiveListener, which makes onResponse do
        // nothing.
        interactiveListener = listener as? IOnDialogInteractiveListener
    }

    /**
     * Both registrations are skipped when the wrapped dialog is not a NewRedPacketDialog. The
     * dismiss hook is set only if a dialog exists, but onShow is still signalled either way.
     */
    override fun showDialog(context: Context) {
        (operationDialog.dialog as? NewRedPacketDialog)?.setUserOperationListener(this)
        (operationDialog.dialog as? NewRedPacketDialog)?.setReceieveCallback(this)
        operationDialog.dialog?.setOnDismissListener(::onDismiss)
        dialogListener?.onShow()
    }

    override fun onCloseDialog() {

    }

    override fun onResponse(recieveSuccess: Boolean) {
        try {
            // The result is passed as a lambda. Anything the listener throws is printed and
            // swallowed.
            interactiveListener?.onInteractive { recieveSuccess }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onDismiss(dialog: DialogInterface?) {

    }

    override fun getEventType(): String {
        return event.userEvent
    }

    override fun onRefuse(isReceived: Boolean) {

    }

    /**
     * Only a true result sets the flag; a false one leaves an earlier true in place.
     */
    override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
        if (isReceived) {
            userReceived = true
        }
    }

    /**
     * Any item click counts as received, whatever the position.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        userReceived = true
    }
}
