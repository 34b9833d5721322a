/*
 * Bottom-sheet dialog that offers edit, delete and cancel for a common address. The three
 * callbacks come in through the constructor. Once the base dialog has created the view,
 * onViewCreated wires each button to its callback.
 */
package com.cytavel.poi.business.commonaddr.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

class HLPHPOICommonAddressActionSheet(
    private val onModifyClick: (() -> Unit)?,
    private val onDeleteClick: (() -> Unit)?,
    private val onCancelClick: (() -> Unit)?
) : VehicleBaseDialog() {

    /**
     * Each listener runs its callback, if one was given, and then calls dismiss(), so a null
     * callback still closes the sheet. A button absent from the layout is left unwired.
     */
    private fun initClickListener(rootView: View?) {
        rootView?.findViewById<TextView>(R.id.tv_edit_address)?.setOnClickListener {
            onModifyClick?.invoke()
            dismiss()
        }
        rootView?.findViewById<TextView>(R.id.tv_delete_address)?.setOnClickListener {
            onDeleteClick?.invoke()
            dismiss()
        }
        rootView?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            onCancelClick?.invoke()
            dismiss()
        }
    }


    override fun getContentViewId(): Int =
        com.cytavel.hellobikeatlas.R.layout.poi_sheet_common_address_action

    override fun getTheme(): Int {
        return R.style.POIBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListener(view)
    }

}
