package com.cytavel.vehicleplatform.view.dialog.handle

import androidx.fragment.app.DialogFragment
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

/** What a handled dialog calls: its close button, and a tap on button [index]. */
class Listeners(
    val onCloseListener: (() -> Unit)? = null,
    val onItemClick: ((dialog: DialogFragment, index: Int, item: ButtonListData) -> Unit)? = null
)
