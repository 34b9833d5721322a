package com.cytavel.vehicleplatform.view.dialog

import android.app.Dialog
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

    fun show(fm: FragmentManager) {
        show(fm, javaClass.simpleName)
    }
}
