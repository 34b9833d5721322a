package com.cytavel.facebundle.custom.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import cn.com.zrent.app.R

/** Asks a user who leaves the face capture whether to go on or give up. */
class RetainVerifyDialog : DialogFragment() {
    private var listener: OnRetainVerifyDialogClickListener? = null

    fun setOnRetainVerifyDialogClickListener(listener: OnRetainVerifyDialogClickListener) {
        this.listener = listener
    }

    fun setClickListener(listener: OnRetainVerifyDialogClickListener) = setOnRetainVerifyDialogClickListener(listener)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.hello_face_retain_tips)
            .setPositiveButton(R.string.hello_face_retain_continue) { _, _ -> listener?.onContinueVerify() }
            .setNegativeButton(R.string.hello_face_retain_give_up) { _, _ -> listener?.onCancelVerify() }
            .create()
    }
}
