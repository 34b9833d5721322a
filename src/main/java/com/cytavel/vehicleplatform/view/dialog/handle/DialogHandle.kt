package com.cytavel.vehicleplatform.view.dialog.handle

import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory

/** Makes the dialog for [data] through [factory]. */
class DialogHandle(private val data: ErrorDialogData?, private val factory: ErrorDialogFactory) {

    /** The dialog, or null without data; [scene] names it among the fragments. */
    fun getDialogHandle(listeners: Listeners?, scene: String?): VehicleBaseDialog? {
        val d = data ?: return null
        return factory.create(d, listeners ?: Listeners(), scene)
    }
}
