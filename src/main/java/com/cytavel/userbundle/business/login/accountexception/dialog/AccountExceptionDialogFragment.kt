/*
 * Builds the account-exception dialog with a title and two buttons from the host activity's
 * strings, and shows it with its transaction run at once. No click listeners are set here;
 * AccountExceptionDialogManager's ShowDialogObserver attaches them at ON_START.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.com.zrent.app.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 账号存在异常弹窗
 */
class AccountExceptionDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the fragment has no activity, the let block yields null and the superclass's
        // default dialog is returned instead.
        val dialog = activity?.let {
            HMUIDialogHelper.Builder04(it)
                .setTitle(it.getString(R.string.user_str_account_exception_title))
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    setButtonType(1)
                    setText(it.getString(R.string.user_str_account_continue_login_text))
                })
                .addButton(IDialogContentProvider.ButtonParams().apply {
                    setButtonType(0)
                    setText(it.getString(R.string.user_str_account_use_new_account_text))
                })
                .build()
        }

        return dialog ?: super.onCreateDialog(savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
            // Runs the pending show transaction now so the dialog exists when show returns; any
            // exception from either call is caught and dropped.
            manager.executePendingTransactions()
        } catch (exception: Exception) {

        }
    }
}
