package com.cytavel.versionupdate.view.base

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** The update dialog; an app may give its own through HelloAppUpdate.setCustomUpdateDialogFragment. */
open class BaseDialogFragment : DialogFragment() {
    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }
}
