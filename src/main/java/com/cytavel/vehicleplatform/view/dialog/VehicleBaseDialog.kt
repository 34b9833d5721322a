package com.cytavel.vehicleplatform.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A dialog of the vehicle pages: its view comes from [getContentViewId]; shown as a bottom
 * sheet when [useBottomSheet] says so, else as a centred dialog.
 */
abstract class VehicleBaseDialog : DialogFragment() {

    abstract fun getContentViewId(): Int

    open fun useBottomSheet(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        if (useBottomSheet()) BottomSheetDialog(requireContext(), theme) else super.onCreateDialog(savedInstanceState)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getContentViewId(), container, false)

    private var onCancelListener: (() -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null

    /** Called when the dialog is cancelled (back, a tap outside). */
    fun setOnCancelListener(listener: (() -> Unit)?) {
        onCancelListener = listener
    }

    /** Called however the dialog closes. */
    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismissListener = listener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelListener?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    fun show(fm: FragmentManager) {
        show(fm, javaClass.simpleName)
    }
}
